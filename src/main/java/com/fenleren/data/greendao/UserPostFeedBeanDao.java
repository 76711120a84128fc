/*
 * Maps UserPostFeedBean objects to rows of a SQLite table keyed by an autoincrement integer _id,
 * for use through greenDAO's AbstractDao. Properties, createTable, the two bindValues methods and
 * the two readEntity methods all follow one column order. The bind parameter is ordinal plus one,
 * and the cursor column is offset plus ordinal. The imgs list has no column type of its own: a
 * PostMediaListConverter held by this DAO turns it into one TEXT value on write and back into a
 * list on read. After an insert, the row id SQLite assigns is copied into the bean.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserPostFeedBean;
import com.fenleren.data.sql.sqlbean.PostMediaBean;
import com.fenleren.data.sql.sqlbean.UserPostFeedBean.PostMediaListConverter;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_POST_FEED_BEAN".
*/
@SuppressWarnings("unused")
public class UserPostFeedBeanDao extends AbstractDao<UserPostFeedBean, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable repeat as a literal.
     */
    public static final String TABLENAME = "USER_POST_FEED_BEAN";

    /**
     * Properties of entity UserPostFeedBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The column is named _id, not ID. This Long is the only primary-key property, and it may
         * be null before an insert so that SQLite can assign it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * postID, uid and the other primitive properties map to NOT NULL columns and are bound
         * without a null check; readNum, commentNum and likeNum are Strings, not numbers.
         */
        public final static Property PostID = new Property(1, long.class, "postID", false, "POST_ID");
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property IsBestNum = new Property(5, boolean.class, "isBestNum", false, "IS_BEST_NUM");
        public final static Property PlusStep = new Property(6, int.class, "plusStep", false, "PLUS_STEP");
        public final static Property PlusCircle = new Property(7, String.class, "plusCircle", false, "PLUS_CIRCLE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");
        public final static Property IsLike = new Property(10, boolean.class, "isLike", false, "IS_LIKE");
        public final static Property ReadNum = new Property(11, String.class, "readNum", false, "READ_NUM");
        public final static Property CommentNum = new Property(12, String.class, "commentNum", false, "COMMENT_NUM");
        public final static Property LikeNum = new Property(13, String.class, "likeNum", false, "LIKE_NUM");
        public final static Property PostType = new Property(14, int.class, "postType", false, "POST_TYPE");
        public final static Property PostStatus = new Property(15, int.class, "postStatus", false, "POST_STATUS");
        public final static Property Status = new Property(16, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(17, int.class, "type", false, "TYPE");
        public final static Property Visiable = new Property(18, int.class, "visiable", false, "VISIABLE");
        public final static Property AdvUrl = new Property(19, String.class, "advUrl", false, "ADV_URL");
        /**
         * Typed String because that is the stored form; the bean field itself is a List of
         * PostMediaBean, passed through imgsConverter.
         */
        public final static Property Imgs = new Property(20, String.class, "imgs", false, "IMGS");
    }

    /**
     * One converter instance serves both directions for this DAO: convertToDatabaseValue when
     * binding and convertToEntityProperty when reading.
     */
    private final PostMediaListConverter imgsConverter = new PostMediaListConverter();

    public UserPostFeedBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserPostFeedBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY makes _id the SQLite rowid and keeps SQLite
        // from reusing ids of deleted rows, so each new row gets a larger id. IMGS is plain TEXT
        // holding the converted list, and it may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_POST_FEED_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"POST_ID\" INTEGER NOT NULL ," + // 1: postID
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"IS_BEST_NUM\" INTEGER NOT NULL ," + // 5: isBestNum
                "\"PLUS_STEP\" INTEGER NOT NULL ," + // 6: plusStep
                "\"PLUS_CIRCLE\" TEXT," + // 7: plusCircle
                "\"CONTENT\" TEXT," + // 8: content
                "\"TIME\" INTEGER NOT NULL ," + // 9: time
                "\"IS_LIKE\" INTEGER NOT NULL ," + // 10: isLike
                "\"READ_NUM\" TEXT," + // 11: readNum
                "\"COMMENT_NUM\" TEXT," + // 12: commentNum
                "\"LIKE_NUM\" TEXT," + // 13: likeNum
                "\"POST_TYPE\" INTEGER NOT NULL ," + // 14: postType
                "\"POST_STATUS\" INTEGER NOT NULL ," + // 15: postStatus
                "\"STATUS\" INTEGER NOT NULL ," + // 16: status
                "\"TYPE\" INTEGER NOT NULL ," + // 17: type
                "\"VISIABLE\" INTEGER NOT NULL ," + // 18: visiable
                "\"ADV_URL\" TEXT," + // 19: advUrl
                "\"IMGS\" TEXT);"); // 20: imgs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table is absent; with true a missing table is
        // skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_POST_FEED_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserPostFeedBean entity) {
        // Clears the previous entity's parameters so that skipped nullable fields, including a
        // null id, are written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and inserting NULL into an INTEGER PRIMARY KEY column
        // makes SQLite choose the next id; an id that is set is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPostID());
        stmt.bindLong(3, entity.getUid());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
        // isBestNum and isLike are primitive booleans stored as 1 or 0 and read back by testing
        // getShort for nonzero.
        stmt.bindLong(6, entity.getIsBestNum() ? 1L: 0L);
        stmt.bindLong(7, entity.getPlusStep());
 
        String plusCircle = entity.getPlusCircle();
        if (plusCircle != null) {
            stmt.bindString(8, plusCircle);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        stmt.bindLong(10, entity.getTime());
        stmt.bindLong(11, entity.getIsLike() ? 1L: 0L);
 
        String readNum = entity.getReadNum();
        if (readNum != null) {
            stmt.bindString(12, readNum);
        }
 
        String commentNum = entity.getCommentNum();
        if (commentNum != null) {
            stmt.bindString(13, commentNum);
        }
 
        String likeNum = entity.getLikeNum();
        if (likeNum != null) {
            stmt.bindString(14, likeNum);
        }
        stmt.bindLong(15, entity.getPostType());
        stmt.bindLong(16, entity.getPostStatus());
        stmt.bindLong(17, entity.getStatus());
        stmt.bindLong(18, entity.getType());
        // Parameters 15 through 19 carry the five int fields at ordinals 14 through 18. All five
        // columns are INTEGER, so swapping two of them would, for example, store status in TYPE
        // with no error.
        stmt.bindLong(19, entity.getVisiable());
 
        String advUrl = entity.getAdvUrl();
        if (advUrl != null) {
            stmt.bindString(20, advUrl);
        }
 
        List<PostMediaBean> imgs = entity.getImgs();
        // A null list is stored as NULL and read back as null without touching the converter; any
        // non-null list, even an empty one, goes through convertToDatabaseValue into one TEXT
        // value.
        if (imgs != null) {
            stmt.bindString(21, imgsConverter.convertToDatabaseValue(imgs));
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, through Android's SQLiteStatement;
     * both must keep identical indexes, null checks and conversion of imgs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserPostFeedBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPostID());
        stmt.bindLong(3, entity.getUid());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
        stmt.bindLong(6, entity.getIsBestNum() ? 1L: 0L);
        stmt.bindLong(7, entity.getPlusStep());
 
        String plusCircle = entity.getPlusCircle();
        if (plusCircle != null) {
            stmt.bindString(8, plusCircle);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        stmt.bindLong(10, entity.getTime());
        stmt.bindLong(11, entity.getIsLike() ? 1L: 0L);
 
        String readNum = entity.getReadNum();
        if (readNum != null) {
            stmt.bindString(12, readNum);
        }
 
        String commentNum = entity.getCommentNum();
        if (commentNum != null) {
            stmt.bindString(13, commentNum);
        }
 
        String likeNum = entity.getLikeNum();
        if (likeNum != null) {
            stmt.bindString(14, likeNum);
        }
        stmt.bindLong(15, entity.getPostType());
        stmt.bindLong(16, entity.getPostStatus());
        stmt.bindLong(17, entity.getStatus());
        stmt.bindLong(18, entity.getType());
        stmt.bindLong(19, entity.getVisiable());
 
        String advUrl = entity.getAdvUrl();
        if (advUrl != null) {
            stmt.bindString(20, advUrl);
        }
 
        List<PostMediaBean> imgs = entity.getImgs();
        if (imgs != null) {
            stmt.bindString(21, imgsConverter.convertToDatabaseValue(imgs));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the given offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserPostFeedBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column offset plus ordinal; with offset 0, time comes from column 9 and
        // visiable from column 18. The last argument rebuilds imgs only when IMGS is non-NULL, so
        // a stored NULL gives a null list and the converter is not called.
        UserPostFeedBean entity = new UserPostFeedBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // postID
            cursor.getLong(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.getShort(offset + 5) != 0, // isBestNum
            cursor.getInt(offset + 6), // plusStep
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // plusCircle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.getLong(offset + 9), // time
            cursor.getShort(offset + 10) != 0, // isLike
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // readNum
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // commentNum
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // likeNum
            cursor.getInt(offset + 14), // postType
            cursor.getInt(offset + 15), // postStatus
            cursor.getInt(offset + 16), // status
            cursor.getInt(offset + 17), // type
            cursor.getInt(offset + 18), // visiable
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // advUrl
            cursor.isNull(offset + 20) ? null : imgsConverter.convertToEntityProperty(cursor.getString(offset + 20)) // imgs
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserPostFeedBean entity, int offset) {
        // Overwrites every field of an existing bean with the same mapping as the constructor
        // form, including id and the converted imgs list.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostID(cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsBestNum(cursor.getShort(offset + 5) != 0);
        entity.setPlusStep(cursor.getInt(offset + 6));
        entity.setPlusCircle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.getLong(offset + 9));
        entity.setIsLike(cursor.getShort(offset + 10) != 0);
        entity.setReadNum(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCommentNum(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLikeNum(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPostType(cursor.getInt(offset + 14));
        entity.setPostStatus(cursor.getInt(offset + 15));
        entity.setStatus(cursor.getInt(offset + 16));
        entity.setType(cursor.getInt(offset + 17));
        entity.setVisiable(cursor.getInt(offset + 18));
        entity.setAdvUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setImgs(cursor.isNull(offset + 20) ? null : imgsConverter.convertToEntityProperty(cursor.getString(offset + 20)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserPostFeedBean entity, long rowId) {
        // For this INTEGER PRIMARY KEY table the rowId from the insert is the _id value, so
        // copying it keys the bean; an insert that SQLite numbers 7 leaves getId() returning 7 and
        // this method returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserPostFeedBean entity) {
        if(entity != null) {
            // Returns null for a null bean, or for a bean whose id is not yet set.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserPostFeedBean entity) {
        // True once id is set, whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that existing bean instances of this type may be changed in place, as
        // updateKeyAfterInsert does when it sets the id.
        return true;
    }
    
}
