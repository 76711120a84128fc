/*
 * Stores the chunks of split files in a greenDAO table and looks them up, always limited to the
 * uid currently held by SPUserUtils, which is re-read on every call. A chunk row is identified by
 * its own hash (perHash), the whole file's hash (loadHash) and a request type, and a row whose
 * data is null counts as not yet received. insertPerFile adds a chunk and skips duplicates via
 * queryPerFile. The query methods split rows by whether data is null to track progress, and the
 * delete methods remove rows by loadHash, perHash, fp, or in bulk.
 */
package com.fenleren.data.sql.sqlhelper;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.ThreadPoolUtil;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserSplitFileBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserSplitFileBean;

import java.util.List;

public class UserSplitFileHelper {
    private static final String TAG = "UserSplitFileHelper";

    /**
     * Lazily created shared instance; every caller goes through getInstence.
     */
    private static UserSplitFileHelper userSplitFileHelper;
    /**
     * DAO taken once from the greenDAO session in the constructor and used by every method.
     */
    private UserSplitFileBeanDao userSplitFileBeanDao;

    /**
     * Each call takes this class's lock and then UserFeedsHelper's class lock, so only one
     * instance is ever created and later calls return it. Because of the second lock, a call can
     * also wait on code synchronized on UserFeedsHelper.
     */
    public static UserSplitFileHelper getInstence() {
        synchronized (UserSplitFileHelper.class) {
            synchronized (UserFeedsHelper.class) {
                if (userSplitFileHelper == null) {
                    synchronized (UserSplitFileHelper.class) {
                        userSplitFileHelper = new UserSplitFileHelper();
                    }
                }
            }
        }
        return userSplitFileHelper;
    }

    private UserSplitFileHelper() {
        // GreenDaoHelper's session must already be set up before the first getInstence call, since
        // the DAO is fetched here.
        DaoSession daoSession = GreenDaoHelper.getSingleTon().getmDaoSession();
        userSplitFileBeanDao = daoSession.getUserSplitFileBeanDao();
    }


    /**
     * 参数名称 	类型 	说明
     * from 	string 	来源标识
     * perHash	string 	每个文件块的哈希
     * tid	    int	    请求类型
     * loadHash 	string 	源文件的哈希
     * data 	bytes 	文件内容，可为空
     * index	int	    每个文件块的编号
     * fileext 	string 	文件后缀
     * total 	int 	总的文件块个数
     * fp	    string	文件唯一值
     * encryFlag:是否是加密的文件
     * chatType:聊天类型
     */
    public void insertPerFile(String uid, String perHash,
                              int tid, String loadHash, byte[] data, int index, String fileextension, int total, String fp, boolean encrFlag, int chatType) {
        LogUtil.d(TAG, "insertPerFile::from is: " + uid + " and fileextension is: "
                + fileextension + " and perhash is: " + perHash + " and request type is: " + tid + " and fp is: " + fp + " loadhash:" + loadHash);
        // A row for the current user with the same perHash, loadHash and request type stops the
        // insert, and the existing row stays unchanged even if new data is passed.
        UserSplitFileBean file = queryPerFile(perHash, loadHash, tid);
        if (file != null) {
            LogUtil.d(TAG, "insertPerFile::the same data");
            return;
        }
        file = new UserSplitFileBean();
        file.setMPerHash(perHash);
        file.setRequestType(tid);
        file.setMLoadHash(loadHash);
        file.setTotal(total);
        // With null data the field stays unset, so the row matches the Data.isNull queries and
        // counts as an uncompleted chunk.
        if (data != null) {
            file.setData(data);
        }
        file.setIndex(index);
        // The stored uid comes from SPUserUtils, which matches the filter in every query here; the
        // uid argument only appears in the log line.
        file.setUid(SPUserUtils.getInstance().getUid());
        file.setFileextension(fileextension);
        file.setFp(fp);
        file.setEncry(encrFlag);
        file.setChatType(chatType);
        userSplitFileBeanDao.insertOrReplace(file);
    }

    public UserSplitFileBean queryLoadHashFile(String loadHash) {
        // unique() allows at most one match, and greenDAO throws if several rows share this
        // loadHash for the user. It returns null when there is no match.
        UserSplitFileBean userSplitFileBean = userSplitFileBeanDao.queryBuilder().where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()), UserSplitFileBeanDao.Properties.MLoadHash.eq(loadHash)).build().forCurrentThread().unique();
        if (userSplitFileBean != null) {
            return userSplitFileBean;
        } else {
            LogUtil.d(TAG, "queryPerFile::get request entity is null");
        }
        return null;
    }

    public UserSplitFileBean queryPerFile(String perHash, String loadHash, int requestType) {
        // All four fields must match, which makes this the duplicate check used by insertPerFile.
        UserSplitFileBean userSplitFileBean = userSplitFileBeanDao.queryBuilder().where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()), UserSplitFileBeanDao.Properties.MPerHash.eq(perHash),
                UserSplitFileBeanDao.Properties.MLoadHash.eq(loadHash), UserSplitFileBeanDao.Properties.RequestType.eq(requestType)).build().forCurrentThread().unique();
        if (userSplitFileBean != null) {
            return userSplitFileBean;
        } else {
            LogUtil.e(TAG, "queryPerFile::get request entity is null");
        }
        return null;
    }

    public List<UserSplitFileBean> queryAllPerFile(String loadHash, int requestType) {
        // Sorting by index lets callers join the chunk data in order. For example, rows with index
        // 2, 0, 1 come back as 0, 1, 2.
        List<UserSplitFileBean> userSplitFileBean = userSplitFileBeanDao.queryBuilder().where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                UserSplitFileBeanDao.Properties.MLoadHash.eq(loadHash), UserSplitFileBeanDao.Properties.RequestType.eq(requestType)).orderAsc(UserSplitFileBeanDao.Properties.Index).build().forCurrentThread().list();
        if (userSplitFileBean != null) {
            return userSplitFileBean;
        } else {
            LogUtil.d(TAG, "queryAllPerFile::get request list is null");
        }
        return null;
    }

    public int queryAllPerFileCount(String loadHash, int requestType) {
        // Rows with total equal to 0 are left out of the count. With three rows whose totals are
        // 5, 5 and 0, the result is 2. The ordering has no effect on the size.
        return userSplitFileBeanDao.queryBuilder().where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                UserSplitFileBeanDao.Properties.MLoadHash.eq(loadHash), UserSplitFileBeanDao.Properties.Total.notEq(0), UserSplitFileBeanDao.Properties.RequestType.eq(requestType)).orderAsc(UserSplitFileBeanDao.Properties.Index).build().forCurrentThread().list().size();
    }


    /**
     * 获取该文件的缓存中是否有不完整的文件
     *
     * @return null没有不完整的数据，有不完整的数据且返回第一条未缓存完成的数据
     */
    public UserSplitFileBean qureyUnCompletePerFile(String loadHash, int requestType) {
        // Selects the chunks whose data is still null.
        List<UserSplitFileBean> userSplitFileBean = userSplitFileBeanDao.queryBuilder().where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                UserSplitFileBeanDao.Properties.MLoadHash.eq(loadHash), UserSplitFileBeanDao.Properties.RequestType.eq(requestType), UserSplitFileBeanDao.Properties.Data.isNull()).build().forCurrentThread().list();
        // There is no orderAsc on index, so the row returned is the first in the database's result
        // order, not always the lowest index. The method returns null both when every chunk has
        // data and when no chunk exists.
        if (userSplitFileBean != null && userSplitFileBean.size() > 0) {
            LogUtil.d(TAG, "qureyUnCompletePerFile::uncomplete file len is: " + userSplitFileBean.size());
            return userSplitFileBean.get(0);
        }
        return null;
    }

    public List<UserSplitFileBean> qureyAllCompletePerFile(String loadHash, int requestType) {
        // Returns null instead of an empty list when no chunk has data yet.
        List<UserSplitFileBean> userSplitFileBean = userSplitFileBeanDao.queryBuilder().where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                UserSplitFileBeanDao.Properties.MLoadHash.eq(loadHash), UserSplitFileBeanDao.Properties.RequestType.eq(requestType), UserSplitFileBeanDao.Properties.Data.isNotNull()).build().forCurrentThread().list();
        if (userSplitFileBean != null && userSplitFileBean.size() > 0) {
            return userSplitFileBean;
        } else {
            LogUtil.d(TAG, "qureyAllCompletePerFile::get request list is null");
        }
        return null;
    }

    public List<UserSplitFileBean> qureyAllUnCompletePerFile(String loadHash, int requestType) {
        // Same filter as qureyUnCompletePerFile, but returns every chunk without data, or null if
        // there are none.
        List<UserSplitFileBean> userSplitFileBean = userSplitFileBeanDao.queryBuilder().where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                UserSplitFileBeanDao.Properties.MLoadHash.eq(loadHash), UserSplitFileBeanDao.Properties.RequestType.eq(requestType), UserSplitFileBeanDao.Properties.Data.isNull()).build().forCurrentThread().list();
        if (userSplitFileBean != null && userSplitFileBean.size() > 0) {
            return userSplitFileBean;
        } else {
            LogUtil.d(TAG, "qureyAllUnCompletePerFile::get request list is null");
        }
        return null;
    }


    public void deleteAllPerFile(String loadHash, int requestType) {
        try {
            // Deletes every chunk of one file for this user and request type in a single
            // transaction. Any exception is printed and swallowed, so the caller is not told of a
            // failure.
            List<UserSplitFileBean> userSplitFileBean = userSplitFileBeanDao.queryBuilder().where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                    UserSplitFileBeanDao.Properties.MLoadHash.eq(loadHash), UserSplitFileBeanDao.Properties.RequestType.eq(requestType))
                    .build().forCurrentThread().list();
            if (userSplitFileBean != null) {
                userSplitFileBeanDao.deleteInTx(userSplitFileBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void deletPerFile(String perHash, int requestType) {
        try {
            // Matches on perHash alone, so the same chunk hash is removed under every loadHash for
            // this request type.
            List<UserSplitFileBean> userSplitFileBean =
                    userSplitFileBeanDao.queryBuilder()
                            .where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                                    UserSplitFileBeanDao.Properties.MPerHash.eq(perHash),
                                    UserSplitFileBeanDao.Properties.RequestType.eq(requestType))
                            .build()
                            .forCurrentThread()
                            .list();
            if (userSplitFileBean != null) {
                userSplitFileBeanDao.deleteInTx(userSplitFileBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update writes by primary key, so the bean should be one loaded from or inserted into this
     * table.
     */
    public void updatePerFile(UserSplitFileBean bean) {
        LogUtil.d(TAG, "updatePerFile::update file bean");
        userSplitFileBeanDao.update(bean);
    }

    public void deleteDataByFp(String fp) {
        try {
            // Removes all chunks with this fp for the current user, whatever their request type or
            // loadHash.
            List<UserSplitFileBean> splitFileBeans = userSplitFileBeanDao
                    .queryBuilder()
                    .where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                            UserSplitFileBeanDao.Properties.Fp.eq(fp)
                    ).build()
                    .forCurrentThread()
                    .list();
            if (splitFileBeans != null) {
                userSplitFileBeanDao.deleteInTx(splitFileBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllFile() {
        // Deletion runs on the shared thread pool, so this method returns before any row is
        // removed.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only rows of request type 0 are taken, and at most 1000 per call. For
                    // example, 2500 such rows need three calls to clear.
                    List<UserSplitFileBean> userSplitFileBeans = userSplitFileBeanDao
                            .queryBuilder()
                            .where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                                    UserSplitFileBeanDao.Properties.RequestType.eq(0)
                            ).offset(0)
                            .limit(1000)
                            .build()
                            .forCurrentThread()
                            .list();
                    if (userSplitFileBeans != null) {
                        LogUtil.d(TAG, "deleteAllFile list size:" + userSplitFileBeans.size());
                        if (userSplitFileBeans.size() <= 1000) {
                            userSplitFileBeanDao.deleteInTx(userSplitFileBeans);
                        } else {
                            userSplitFileBeans = userSplitFileBeans.subList(0, 1000);
                            LogUtil.d(TAG, "deleteAllFile userSplitFileBeans size:" + userSplitFileBeans.size());
                            userSplitFileBeanDao.deleteInTx(userSplitFileBeans);
                        }
                    } else {
                        LogUtil.d(TAG, "deleteAllFile no data");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
