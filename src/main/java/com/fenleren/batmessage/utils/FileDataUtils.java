/*
 * Builds display lists of shared files, images, videos and music from stored single-chat and
 * group-chat messages, turning each message's decrypted JSON payload into a FileInfoBean. Each
 * public method follows the same path: fetch messages from the single-chat and group-chat helpers
 * by a numeric code, decrypt each message's content with SqlEncryAndDecryUtils, parse it with the
 * application's shared Gson, filter by file type, add the sender or group name, then keep or drop
 * the bean by the isEncry mode. In encrypted mode a message is kept only when its local path names
 * an existing file. In plain mode it is kept only when the payload's own encry flag is false. One
 * lazily created instance is shared, and no state is kept between calls.
 */
package com.fenleren.batmessage.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenleren.batlibrary.bean.chatbean.FileInfoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatFileBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every call builds and returns a new list of new beans, so lists from separate calls share no
 * FileInfoBean objects and a caller may change its list freely.
 */
public class FileDataUtils {


   /**
    * Log tag for the local-path debug lines written in encrypted mode by getFileList,
    * getFileMusicList and getFileOtherList.
    */
   public static final String TAG = "FileDataUtils";

   /**
    * Set once by getInstance on its first call and never cleared or replaced afterwards.
    */
   private static FileDataUtils fileDataUtils;

   /**
    * Returns the shared instance, creating it on the first call; later calls skip the lock because
    * the field is no longer null.
    */
   public static FileDataUtils getInstance(){
      if (fileDataUtils == null){
         // The class lock makes threads that race past the first null check go through creation
         // one at a time.
         synchronized (FileDataUtils.class){
            // The second check stops a thread that waited on the lock from replacing the instance
            // already created by the thread ahead of it.
            if (fileDataUtils == null){
               fileDataUtils = new FileDataUtils();
            }
         }
      }
      return fileDataUtils;
   }

   /**
    * 返回所有文件或者加密文件
    * @param isEncry 是否为加密文件 true为加密文件 false为普通文件
    */
   public List<FileInfoBean> getFileList(boolean isEncry){
      // Result list; single-chat entries are appended first and group-chat entries after them,
      // with no sorting.
      List<FileInfoBean> fileList = new ArrayList<>();
      // The application's shared Gson is used, so payload parsing follows however that instance is
      // configured.
      Gson gson = Iapplication.getInstance().getmGson();
      // Both helpers are queried with code 6, the same code used by getFileMusicList and
      // getFileOtherList; the three methods differ only in which file types they accept.
      List<UserSingleChatMessageBean> fileSingleList = UserSingleChatMessageHelper.getSingleton().getFileList(6);
      List<UserGroupChatMessageBean> fileGroupList = UserGroupChatMessageHelper.getSingleton().getFile(6);
      for (UserSingleChatMessageBean data : fileSingleList){
         // A bean is made for every message but is added only if the type filter and the
         // encryption rule below both pass.
         FileInfoBean fileInfoBean = new FileInfoBean();
         if (data != null){
            String content = data.getContent();
            // A message with null content is skipped without any log line.
            if (content != null){
               // Any exception from decryption, parsing, type lookup or friend lookup is caught
               // below, so one bad message is skipped while the rest are still processed.
               try {
                  // The decrypted text is kept and later stored as the bean's content, so callers
                  // get the plain JSON and not the stored encrypted form.
                  String decryContent = SqlEncryAndDecryUtils.getInstence().decry(content);
                  ChatFileBean chatFileBean = gson.fromJson(decryContent,ChatFileBean.class);
                  String fileName = chatFileBean.getFileName();
                  String extension = chatFileBean.getExtension();
                  // The payload's own encry flag; it affects only the plain-mode branch and is not
                  // copied into the bean.
                  boolean encry = chatFileBean.isEncry();
                  // The type is derived from the extension alone; the file name and size play no
                  // part in the choice.
                  String type = Utils.getInstance().getFileType(extension);
                  // Only the six document types pass, compared case-insensitively; for example, an
                  // extension that getFileType maps to the MP3 type fails here and is listed by
                  // getFileMusicList instead.
                  if (type.equalsIgnoreCase(Utils.FormatFileEnum.TXT.TYPE) || type.equalsIgnoreCase(Utils.FormatFileEnum.WORD.TYPE)
                          || type.equalsIgnoreCase(Utils.FormatFileEnum.EXCEL.TYPE) || type.equalsIgnoreCase(Utils.FormatFileEnum.PPT.TYPE)
                          || type.equalsIgnoreCase(Utils.FormatFileEnum.PDF.TYPE) || type.equalsIgnoreCase(Utils.FormatFileEnum.ZIP.TYPE)){
                     fileInfoBean.setFileSize(chatFileBean.getFileSize());
                     fileInfoBean.setLoadHash(chatFileBean.getFileUrlHash());
                     fileInfoBean.setFileName(fileName);
                     fileInfoBean.setFileSuffix(extension);
                     // actualTime becomes the bean's time unchanged; no conversion or formatting
                     // is done here.
                     long actualTime = data.getActualTime();
                     int fid = data.getFid();
                     // The sender is looked up by the message's fid; if no friend record is found,
                     // the bean's from field is simply left unset.
                     UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                     if (userFriendsInfoBean != null){
                        fileInfoBean.setFrom(userFriendsInfoBean.getNickname());
                     }
                     fileInfoBean.setTime(actualTime);
                     fileInfoBean.setStatus(data.getStatus());
                     fileInfoBean.setContent(decryContent);
                     // Records the requested mode, not the payload flag, so every bean from a true
                     // call is marked encrypted whatever its payload says.
                     fileInfoBean.setEncry(isEncry);
                     // Encrypted mode ignores the payload flag and requires a file on disk; for
                     // example, a message whose local path is empty, or names a deleted file, is
                     // dropped.
                     if (isEncry){
                        String localpath = data.getLocalpath();
                        LogUtil.d(TAG,"getFileList from single localpath:" + localpath);
                        // TextUtils.isEmpty treats both null and an empty string as missing, so
                        // neither reaches the File constructor.
                        if (!TextUtils.isEmpty(localpath)){
                           File file = new File(localpath);
                           if (file.exists()){
                              // Only encrypted-mode beans get a file path; plain-mode beans leave
                              // it unset.
                              fileInfoBean.setFilePath(localpath);
                              fileList.add(fileInfoBean);
                           }
                        }
                     }else{
                        // Plain mode keeps only payloads whose encry flag is false and does not
                        // check the disk, so a plain file with an existing local path appears in
                        // both a true call and a false call.
                        if (!encry) {
                           fileList.add(fileInfoBean);
                        }
                     }
                  }
               }catch (Exception e){
                  // The stack trace is printed and the loop moves on to the next message; nothing
                  // is reported to the caller.
                  e.printStackTrace();
               }
            }
         }
      }
      // Group messages follow the same rules as the single-chat loop; they differ in the sender
      // lookup and the local-path getter.
      for (UserGroupChatMessageBean data : fileGroupList){
         FileInfoBean fileInfoBean = new FileInfoBean();
         if (data != null){
            String content = data.getContent();
            if (content != null){
               try {
                  // Group content is decrypted with the same SqlEncryAndDecryUtils instance as
                  // single-chat content.
                  String decryContent = SqlEncryAndDecryUtils.getInstence().decry(content);
                  ChatFileBean chatFileBean = gson.fromJson(decryContent,ChatFileBean.class);
                  String fileName = chatFileBean.getFileName();
                  String extension = chatFileBean.getExtension();
                  boolean encry = chatFileBean.isEncry();
                  String type = Utils.getInstance().getFileType(extension);
                  // Same six-type document filter as the single-chat loop, so both halves of the
                  // list hold the same kinds of files.
                  if (type.equalsIgnoreCase(Utils.FormatFileEnum.TXT.TYPE) || type.equalsIgnoreCase(Utils.FormatFileEnum.WORD.TYPE)
                          || type.equalsIgnoreCase(Utils.FormatFileEnum.EXCEL.TYPE) || type.equalsIgnoreCase(Utils.FormatFileEnum.PPT.TYPE)
                          || type.equalsIgnoreCase(Utils.FormatFileEnum.PDF.TYPE) || type.equalsIgnoreCase(Utils.FormatFileEnum.ZIP.TYPE)){
                     fileInfoBean.setFileSuffix(extension);
                     fileInfoBean.setFileSize(chatFileBean.getFileSize());
                     fileInfoBean.setLoadHash(chatFileBean.getFileUrlHash());
                     fileInfoBean.setFileName(fileName);
                     long actualTime = data.getActualTime();
                     int gid = data.getGid();
                     // The label comes from the group record found by gid and the message's chat
                     // type; a null result leaves the from field unset.
                     UserGroupInfoBean bean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid,data.getChat_type(),false);
                     if (bean != null){
                        fileInfoBean.setFrom(bean.getGroup_name());
                     }
                     fileInfoBean.setTime(actualTime);
                     fileInfoBean.setStatus(data.getStatus());
                     fileInfoBean.setContent(decryContent);
                     fileInfoBean.setEncry(isEncry);
                     if (isEncry){
                        // Group messages read their path through getLoaclPath, while single-chat
                        // messages use getLocalpath.
                        String localpath = data.getLoaclPath();
                        LogUtil.d(TAG,"getFileList from group localpath:" + localpath);
                        if (!TextUtils.isEmpty(localpath)){
                           File file = new File(localpath);
                           if (file.exists()){
                              fileInfoBean.setFilePath(localpath);
                              fileList.add(fileInfoBean);
                           }
                        }
                     }else{
                        // As in the single-chat loop, payloads whose encry flag is true never
                        // appear in a plain-mode list.
                        if (!encry) {
                           fileList.add(fileInfoBean);
                        }
                     }
                  }
               }catch (Exception e){
                  e.printStackTrace();
               }
            }
         }
      }
      // Returns an empty list, never null, when no message passes, provided neither helper throws.
      return fileList;
   }

   /**
    * 返回所有图片或者加密
    * @param isEncry 是否为加密文件 true为加密文件 false为普通文件
    */
   public List<FileInfoBean> getImageVedioList(boolean isEncry){
      // Unlike the code-6 methods, this one applies no type filter; every image and video message
      // that parses and passes the encryption rule is listed.
      Gson gson = Iapplication.getInstance().getmGson();
      List<FileInfoBean> imageList = new ArrayList<>();
      // Codes 1 and 3 are each queried from both helpers; the group code-3 list is held in
      // chatFileList and is parsed as video payloads below.
      List<UserSingleChatMessageBean> chatImageList = UserSingleChatMessageHelper.getSingleton().getFileList(1);
      List<UserGroupChatMessageBean> chatGroupImageList = UserGroupChatMessageHelper.getSingleton().getFile(1);
      List<UserSingleChatMessageBean> chatSingleVideoList = UserSingleChatMessageHelper.getSingleton().getFileList(3);
      List<UserGroupChatMessageBean> chatFileList = UserGroupChatMessageHelper.getSingleton().getFile(3);
      // Single-chat images come first in the result, then single-chat videos, then group images,
      // then group videos.
      for (UserSingleChatMessageBean data : chatImageList){
         if (data != null){
            try {
               FileInfoBean fileInfoBean = new FileInfoBean();
               // Content goes straight to decry; if decry or Gson throws, the catch below skips
               // the message.
               int status = data.getStatus();
               String content = data.getContent();
               String decryContent = SqlEncryAndDecryUtils.getInstence().decry(content);
               // Image payloads supply size through getSize and the load hash through
               // getImageUrlHash, unlike file payloads, which use getFileSize and getFileUrlHash.
               ChatImageBean chatFileBean = gson.fromJson(decryContent, ChatImageBean.class);
               String fileName = chatFileBean.getFileName();
               String thumbnail = chatFileBean.getThumbnail();
               boolean encry = chatFileBean.isEncry();
               String imageUrlHash = chatFileBean.getImageUrlHash();
               String extension = chatFileBean.getExtension();
               fileInfoBean.setFileSize(chatFileBean.getSize());
               fileInfoBean.setLoadHash(imageUrlHash);
               fileInfoBean.setFileName(fileName);
               fileInfoBean.setFileSuffix(extension);
               long actualTime = data.getActualTime();
               int fid = data.getFid();
               UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
               if (userFriendsInfoBean != null) {
                  fileInfoBean.setFrom(userFriendsInfoBean.getNickname());
               }
               fileInfoBean.setTime(actualTime);
               fileInfoBean.setStatus(status);
               fileInfoBean.setContent(decryContent);
               // The image thumbnail is copied as it stands from the payload.
               fileInfoBean.setImageThumbnail(thumbnail);
               fileInfoBean.setEncry(isEncry);
               // Same rule as the file lists: encrypted mode needs an existing local file; plain
               // mode needs the payload flag to be false.
               if (isEncry){
                  String localpath = data.getLocalpath();
                  if (!TextUtils.isEmpty(localpath)){
                     File file = new File(localpath);
                     if (file.exists()){
                        fileInfoBean.setFilePath(localpath);
                        imageList.add(fileInfoBean);
                     }
                  }
               }else {
                  if (!encry) {
                     imageList.add(fileInfoBean);
                  }
               }
            }catch (Exception e){
               e.printStackTrace();
            }
         }
      }
      // Code-3 single-chat messages are parsed as ChatVideoBean and so use the video URL hash and
      // video thumbnail.
      for (UserSingleChatMessageBean data : chatSingleVideoList){
         if (data != null){
            try {
               FileInfoBean fileInfoBean = new FileInfoBean();
               String content = data.getContent();
               String decryContent = SqlEncryAndDecryUtils.getInstence().decry(content);
               ChatVideoBean chatVideoBean = gson.fromJson(decryContent, ChatVideoBean.class);
               String fileName = chatVideoBean.getFileName();
               String extension = chatVideoBean.getExtension();
               boolean encry = chatVideoBean.isEncry();
               fileInfoBean.setFileSize(chatVideoBean.getSize());
               fileInfoBean.setLoadHash(chatVideoBean.getVideoUrlHash());
               fileInfoBean.setFileName(fileName);
               fileInfoBean.setFileSuffix(extension);
               long actualTime = data.getActualTime();
               int fid = data.getFid();
               UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
               if (userFriendsInfoBean != null) {
                  fileInfoBean.setFrom(userFriendsInfoBean.getNickname());
               }
               fileInfoBean.setTime(actualTime);
               fileInfoBean.setStatus(data.getStatus());
               fileInfoBean.setContent(decryContent);
               // Videos reuse the bean's image-thumbnail field, so callers read one field for both
               // media kinds.
               fileInfoBean.setImageThumbnail(chatVideoBean.getVideoThumbnail());
               fileInfoBean.setEncry(isEncry);
               // A video whose local file was removed is left out of the encrypted-mode list even
               // though its message still exists.
               if (isEncry){
                  String localpath = data.getLocalpath();
                  if (!TextUtils.isEmpty(localpath)){
                     File file = new File(localpath);
                     if (file.exists()){
                        fileInfoBean.setFilePath(localpath);
                        imageList.add(fileInfoBean);
                     }
                  }
               }else {
                  if (!encry) {
                     imageList.add(fileInfoBean);
                  }
               }
            }catch (Exception e){
               e.printStackTrace();
            }
         }
      }
      // Group code-1 messages; the variable named chatVideoBean here holds a ChatImageBean, so
      // image getters are used.
      for (UserGroupChatMessageBean data : chatGroupImageList){
         FileInfoBean fileInfoBean = new FileInfoBean();
         if (data != null){
            try {
               String content = data.getContent();
               String decryContent = SqlEncryAndDecryUtils.getInstence().decry(content);
               ChatImageBean chatVideoBean = gson.fromJson(decryContent, ChatImageBean.class);
               String fileName = chatVideoBean.getFileName();
               String extension = chatVideoBean.getExtension();
               boolean encry = chatVideoBean.isEncry();
               fileInfoBean.setFileSuffix(extension);
               fileInfoBean.setFileSize(chatVideoBean.getSize());
               fileInfoBean.setLoadHash(chatVideoBean.getImageUrlHash());
               fileInfoBean.setFileName(fileName);
               long actualTime = data.getActualTime();
               int gid = data.getGid();
               // The label is the group name found through gid and chat type, as in the group file
               // loops.
               UserGroupInfoBean bean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid,data.getChat_type(),false);
               if (bean != null){
                  fileInfoBean.setFrom(bean.getGroup_name());
               }
               fileInfoBean.setTime(actualTime);
               fileInfoBean.setStatus(data.getStatus());
               fileInfoBean.setContent(decryContent);
               fileInfoBean.setEncry(isEncry);
               fileInfoBean.setImageThumbnail(chatVideoBean.getThumbnail());
               // Group messages read their path through getLoaclPath before the existence check.
               if (isEncry){
                  String localpath = data.getLoaclPath();
                  if (!TextUtils.isEmpty(localpath)){
                     File file = new File(localpath);
                     if (file.exists()){
                        fileInfoBean.setFilePath(localpath);
                        imageList.add(fileInfoBean);
                     }
                  }
               }else{
                  if (!encry) {
                     imageList.add(fileInfoBean);
                  }
               }
            }catch (Exception e){
               e.printStackTrace();
            }
         }
      }
      // Group code-3 messages, held in chatFileList, are parsed as ChatVideoBean like the
      // single-chat videos.
      for (UserGroupChatMessageBean data : chatFileList){
         FileInfoBean fileInfoBean = new FileInfoBean();
         if (data != null){
            try {
               String content = data.getContent();
               String decryContent = SqlEncryAndDecryUtils.getInstence().decry(content);
               ChatVideoBean chatVideoBean = gson.fromJson(decryContent, ChatVideoBean.class);
               String fileName = chatVideoBean.getFileName();
               fileInfoBean.setFileSuffix(chatVideoBean.getExtension());
               // Size is read as a long and copied into the bean unchanged.
               long size = chatVideoBean.getSize();
               boolean encry = chatVideoBean.isEncry();
               fileInfoBean.setFileSize(size);
               fileInfoBean.setLoadHash(chatVideoBean.getVideoUrlHash());
               fileInfoBean.setFileName(fileName);
               long actualTime = data.getActualTime();
               int gid = data.getGid();
               UserGroupInfoBean bean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid,data.getChat_type(),false);
               if (bean != null){
                  fileInfoBean.setFrom(bean.getGroup_name());
               }
               fileInfoBean.setTime(actualTime);
               fileInfoBean.setStatus(data.getStatus());
               fileInfoBean.setContent(decryContent);
               fileInfoBean.setEncry(isEncry);
               // The video thumbnail again goes into the image-thumbnail field.
               fileInfoBean.setImageThumbnail(chatVideoBean.getVideoThumbnail());
               if (isEncry){
                  String localpath = data.getLoaclPath();
                  if (!TextUtils.isEmpty(localpath)){
                     File file = new File(localpath);
                     if (file.exists()){
                        fileInfoBean.setFilePath(localpath);
                        imageList.add(fileInfoBean);
                     }
                  }
               }else{
                  if (!encry) {
                     imageList.add(fileInfoBean);
                  }
               }
            }catch (Exception e){
               e.printStackTrace();
            }
         }
      }
      // All four loops append to the same list in the order shown, with no merging by time.
      return imageList;
   }

   /**
    * 返回所有音乐文件
    * @param isEncry 是否为加密文件 true为加密文件 false为普通文件
    */
   public List<FileInfoBean> getFileMusicList(boolean isEncry){
      // Uses the same code-6 messages as getFileList but keeps only those of the MP3 type.
      List<FileInfoBean> fileList = new ArrayList<>();
      Gson gson = Iapplication.getInstance().getmGson();
      List<UserSingleChatMessageBean> fileSingleList = UserSingleChatMessageHelper.getSingleton().getFileList(6);
      List<UserGroupChatMessageBean> fileGroupList = UserGroupChatMessageHelper.getSingleton().getFile(6);
      // The bean is created inside the try and after the null check, so a null list entry makes no
      // bean.
      for (UserSingleChatMessageBean data : fileSingleList){
         if (data != null){
            try {
               FileInfoBean fileInfoBean = new FileInfoBean();
               String content = data.getContent();
               String decryContent = SqlEncryAndDecryUtils.getInstence().decry(content);
               ChatFileBean chatFileBean = gson.fromJson(decryContent,ChatFileBean.class);
               String fileName = chatFileBean.getFileName();
               String extension = chatFileBean.getExtension();
               boolean encry = chatFileBean.isEncry();
               String type = Utils.getInstance().getFileType(extension);
               // Only the single MP3 type passes; any other extension, including document types,
               // is skipped without an error.
               if (type.equalsIgnoreCase(Utils.FormatFileEnum.MP3.TYPE)){
                  fileInfoBean.setFileSize(chatFileBean.getFileSize());
                  fileInfoBean.setLoadHash(chatFileBean.getFileUrlHash());
                  fileInfoBean.setFileName(fileName);
                  fileInfoBean.setFileSuffix(extension);
                  long actualTime = data.getActualTime();
                  int fid = data.getFid();
                  // The sender nickname comes from the friend record for fid; if there is no
                  // record, from stays unset.
                  UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                  if (userFriendsInfoBean != null){
                     fileInfoBean.setFrom(userFriendsInfoBean.getNickname());
                  }
                  fileInfoBean.setTime(actualTime);
                  fileInfoBean.setStatus(data.getStatus());
                  fileInfoBean.setContent(decryContent);
                  fileInfoBean.setEncry(isEncry);
                  // Encrypted mode keeps a track only if its local file exists; the path is logged
                  // first, even when it is empty.
                  if (isEncry){
                     String localpath = data.getLocalpath();
                     LogUtil.d(TAG,"getFileMusicList from single localpath:" + localpath);
                     if (!TextUtils.isEmpty(localpath)){
                        File file = new File(localpath);
                        if (file.exists()){
                           fileInfoBean.setFilePath(localpath);
                           fileList.add(fileInfoBean);
                        }
                     }
                  }else{
                     // In plain mode, tracks whose payload encry flag is true are left out.
                     if (!encry) {
                        fileList.add(fileInfoBean);
                     }
                  }
               }
            }catch (Exception e){
               e.printStackTrace();
            }
         }
      }
      // Group MP3 entries are appended after all single-chat entries.
      for (UserGroupChatMessageBean data : fileGroupList){
         FileInfoBean fileInfoBean = new FileInfoBean();
         if (data != null){
            try{
               String content = data.getContent();
               String decryContent = SqlEncryAndDecryUtils.getInstence().decry(content);
               ChatFileBean chatFileBean = gson.fromJson(decryContent,ChatFileBean.class);
               String fileName = chatFileBean.getFileName();
               String extension = chatFileBean.getExtension();
               boolean encry = chatFileBean.isEncry();
               String type = Utils.getInstance().getFileType(extension);
               // Same MP3-only filter as the single-chat loop.
               if (type.equalsIgnoreCase(Utils.FormatFileEnum.MP3.TYPE)){
                  fileInfoBean.setFileSuffix(extension);
                  fileInfoBean.setFileSize(chatFileBean.getFileSize());
                  fileInfoBean.setLoadHash(chatFileBean.getFileUrlHash());
                  fileInfoBean.setFileName(fileName);
                  long actualTime = data.getActualTime();
                  int gid = data.getGid();
                  // The group name is looked up by gid and chat type; a missing group leaves from
                  // unset.
                  UserGroupInfoBean bean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid,data.getChat_type(),false);
                  if (bean != null){
                     fileInfoBean.setFrom(bean.getGroup_name());
                  }
                  fileInfoBean.setTime(actualTime);
                  fileInfoBean.setStatus(data.getStatus());
                  fileInfoBean.setContent(decryContent);
                  fileInfoBean.setEncry(isEncry);
                  if (isEncry){
                     // The group path getter is getLoaclPath; an empty value drops the entry in
                     // encrypted mode.
                     String localpath = data.getLoaclPath();
                     LogUtil.d(TAG,"getFileMusicList from group localpath:" + localpath);
                     if (!TextUtils.isEmpty(localpath)){
                        File file = new File(localpath);
                        if (file.exists()){
                           fileInfoBean.setFilePath(localpath);
                           fileList.add(fileInfoBean);
                        }
                     }
                  }else{
                     if (!encry) {
                        fileList.add(fileInfoBean);
                     }
                  }
               }
            }catch (Exception e){
               e.printStackTrace();
            }
         }
      }
      // Returns an empty list when no MP3 message qualifies.
      return fileList;
   }

   /**
    * 返回所有其他文件
    * @param isEncry  是否为加密文件 true为加密文件 false为普通文件
    */
   public List<FileInfoBean> getFileOtherList(boolean isEncry){
      // Uses the same code-6 messages as getFileList and keeps only those whose type matches
      // UNKNOWN.
      List<FileInfoBean> fileList = new ArrayList<>();
      Gson gson = Iapplication.getInstance().getmGson();
      List<UserSingleChatMessageBean> fileSingleList = UserSingleChatMessageHelper.getSingleton().getFileList(6);
      List<UserGroupChatMessageBean> fileGroupList = UserGroupChatMessageHelper.getSingleton().getFile(6);
      for (UserSingleChatMessageBean data : fileSingleList){
         if (data != null){
            try {
               FileInfoBean fileInfoBean = new FileInfoBean();
               String content = data.getContent();
               // A decryption or parse failure throws into the catch below and that message is
               // skipped.
               String decryContent = SqlEncryAndDecryUtils.getInstence().decry(content);
               ChatFileBean chatFileBean = gson.fromJson(decryContent,ChatFileBean.class);
               String fileName = chatFileBean.getFileName();
               String extension = chatFileBean.getExtension();
               boolean encry = chatFileBean.isEncry();
               String type = Utils.getInstance().getFileType(extension);
               // A code-6 message whose type is not one of the six document types, MP3 or UNKNOWN
               // is listed by none of getFileList, getFileMusicList and getFileOtherList.
               if (type.equalsIgnoreCase(Utils.FormatFileEnum.UNKNOWN.TYPE)){
                  fileInfoBean.setFileSize(chatFileBean.getFileSize());
                  fileInfoBean.setLoadHash(chatFileBean.getFileUrlHash());
                  fileInfoBean.setFileName(fileName);
                  fileInfoBean.setFileSuffix(extension);
                  long actualTime = data.getActualTime();
                  int fid = data.getFid();
                  // The sender is found by fid; friends with no stored record leave from unset.
                  UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                  if (userFriendsInfoBean != null){
                     fileInfoBean.setFrom(userFriendsInfoBean.getNickname());
                  }
                  fileInfoBean.setTime(actualTime);
                  fileInfoBean.setStatus(data.getStatus());
                  fileInfoBean.setContent(decryContent);
                  fileInfoBean.setEncry(isEncry);
                  // As in the other lists, encrypted mode depends only on an existing local file
                  // and ignores the payload flag.
                  if (isEncry){
                     String localpath = data.getLocalpath();
                     LogUtil.d(TAG,"getFileOtherList from single localpath:" + localpath);
                     if (!TextUtils.isEmpty(localpath)){
                        File file = new File(localpath);
                        if (file.exists()){
                           fileInfoBean.setFilePath(localpath);
                           fileList.add(fileInfoBean);
                        }
                     }
                  }else{
                     // Plain mode keeps the entry only when the payload's encry flag is false.
                     if (!encry) {
                        fileList.add(fileInfoBean);
                     }
                  }
               }
            }catch (Exception e){
               e.printStackTrace();
            }
         }
      }
      // Group entries with UNKNOWN type are appended after the single-chat ones.
      for (UserGroupChatMessageBean data : fileGroupList){
         FileInfoBean fileInfoBean = new FileInfoBean();
         if (data != null){
            try{
               String content = data.getContent();
               String decryContent = SqlEncryAndDecryUtils.getInstence().decry(content);
               ChatFileBean chatFileBean = gson.fromJson(decryContent,ChatFileBean.class);
               String fileName = chatFileBean.getFileName();
               String extension = chatFileBean.getExtension();
               boolean encry = chatFileBean.isEncry();
               String type = Utils.getInstance().getFileType(extension);
               // Same UNKNOWN-only filter as the single-chat loop.
               if (type.equalsIgnoreCase(Utils.FormatFileEnum.UNKNOWN.TYPE)){
                  fileInfoBean.setFileSuffix(extension);
                  fileInfoBean.setFileSize(chatFileBean.getFileSize());
                  fileInfoBean.setLoadHash(chatFileBean.getFileUrlHash());
                  fileInfoBean.setFileName(fileName);
                  long actualTime = data.getActualTime();
                  int gid = data.getGid();
                  // The group or broadcast record supplies the display name shown as the file's
                  // source.
                  UserGroupInfoBean bean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid,data.getChat_type(),false);
                  if (bean != null){
                     fileInfoBean.setFrom(bean.getGroup_name());
                  }
                  fileInfoBean.setTime(actualTime);
                  fileInfoBean.setStatus(data.getStatus());
                  fileInfoBean.setContent(decryContent);
                  fileInfoBean.setEncry(isEncry);
                  if (isEncry){
                     // Group local path, logged before the empty-value and existence checks.
                     String localpath = data.getLoaclPath();
                     LogUtil.d(TAG,"getFileOtherList from group localpath:" + localpath);
                     if (!TextUtils.isEmpty(localpath)){
                        File file = new File(localpath);
                        if (file.exists()){
                           fileInfoBean.setFilePath(localpath);
                           fileList.add(fileInfoBean);
                        }
                     }
                  }else{
                     // A group payload flagged encrypted never appears in the plain-mode list.
                     if (!encry) {
                        fileList.add(fileInfoBean);
                     }
                  }
               }
            }catch (Exception e){
               e.printStackTrace();
            }
         }
      }
      // Returns single-chat entries followed by group entries, with an empty list when none
      // qualify.
      return fileList;
   }

}
