package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import batprotobuf.Account;
import batprotobuf.Base;
import batprotobuf.DialogOuterClass;
import batprotobuf.Message;
import batprotobuf.Setting;
import batprotobuf.User;
import batprotobuf.Web;
import com.google.protobuf.ByteString;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.encryption.RsaEncryAndDecryUtils;
import com.fenleren.batmessage.DataStructProtos;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public class NettyMsgUtils {
    private static String TAG="NettyMsgUtils";
    private byte[] assembleLoginData(Context context, Object o, int requestType)
    {
        String vUuid= SPCommonUtils.getInstance().getUUID();
        String vImei= SPCommonUtils.getInstance().getIMEI();
        if(TextUtils.isEmpty(vImei))
        {
            vImei=vUuid;
        }
        String vOsName= Build.MODEL;
        String vOsVersion= String.valueOf(Build.VERSION.SDK_INT);
        HashMap<String,String> vVersionMap=getVersionCode(context);
        String vLanguage=LanguageUtils.getLanguageForServer(context).toLowerCase().trim();
        try {
            String aCpuAbi = Build.CPU_ABI;
            aCpuAbi=aCpuAbi.toLowerCase().trim();

            if(TextUtils.isEmpty(aCpuAbi) || aCpuAbi.contains("86")){
                vOsName+="x86";
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        Base.ConnDetail deivce=Base.ConnDetail.newBuilder().setDeviceType(1)
                .setDeviceName(vOsName)
                .setAppVersionName(vVersionMap.get("versionName"))
                .setAppVersionCode(Integer.parseInt(vVersionMap.get("versionCode")))
                .setLanguage(vLanguage)
                .setOsVersion(vOsVersion)
                .setImei(vUuid)
                .setPlainImei(vImei)
                .build();

        LogUtil.d(TAG,"DEVICE_ANDROID is: "+1+" " +
                " and equipment_name is: "+vOsName
                +" and version name is: "+vVersionMap.get("versionName")
                +" and version code is: "+vVersionMap.get("versionCode")
                +" and language is: "+vLanguage
                +" and imei is: "+vUuid
                +" and pimei is: "+vImei
        );

        switch (requestType)
        {
            case 0:
                // handshake frames: length prefix + auth key id + empty session id + payload
                DataStructProtos.ReqDc reqDc=DataStructProtos.ReqDc.newBuilder()
                        .setDetail(deivce)
                        .build();
                Base.Bat_data_without_header requestPqData=Base.Bat_data_without_header.newBuilder()
                        .setCrcId(1615239032)
                        .setData(ByteString.copyFrom(reqDc.toByteArray()))
                        .build();

                byte[] sessionID= ToInt128Binary(0,1);
                byte[] requestBuffer=ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(),1);

                byte[] key_sessionID=byteMergerAll(requestBuffer,sessionID,requestPqData.toByteArray());
                byte[] length_data=ToInt32Binary(key_sessionID.length,1);
                byte[] response = byteMergerAll(length_data,key_sessionID);

                return response;
            case 1:
                byte[] nonce=(byte[])o;
                byte[] enc_nonce=RsaEncryAndDecryUtils.getInstence().rsaEncrytionII(nonce);
                DataStructProtos.Set_client_nonce _nonce=DataStructProtos.Set_client_nonce.newBuilder()
                        .setClientNonce(ByteString.copyFrom(enc_nonce))
                        .build();
                Base.Bat_data_without_header reqPqData=Base.Bat_data_without_header.newBuilder()
                        .setCrcId(305419896)
                        .setData(ByteString.copyFrom(_nonce.toByteArray()))
                        .build();

                byte[] re_sessionID=ToInt128Binary(0,1);
                byte[] re_requestID=ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(),1);
                byte[] re_key=byteMergerAll(re_requestID,re_sessionID,reqPqData.toByteArray());
                byte[] re_length=ToInt32Binary(re_key.length,1);
                byte[] re_response=byteMergerAll(re_length,re_key);

                return re_response;

            case 2:
                byte[] pubkey=(byte[])o;
                DataStructProtos.Set_client_ecc _ecc=DataStructProtos.Set_client_ecc.newBuilder()
                        .setClientPubkey(ByteString.copyFrom(pubkey))
                        .build();
                Base.Bat_data_without_header reqSCePuk=Base.Bat_data_without_header.newBuilder()
                        .setCrcId(1164413185)
                        .setData(ByteString.copyFrom(_ecc.toByteArray()))
                        .build();

                byte[] reb_sessionID=ToInt128Binary(0,1);
                byte[] reb_requestID=ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(),1);
                byte[] reb_key=byteMergerAll(reb_requestID,reb_sessionID,reqSCePuk.toByteArray());
                byte[] reb_length=ToInt32Binary(reb_key.length,1);
                byte[] reb_response=byteMergerAll(reb_length,reb_key);
                return reb_response;


            case 4:
                SrpBean bin_bean=(SrpBean)o;

                Random rd=new Random();
                int fck_int=rd.nextInt(5);
                String avatart= SPUserUtils.getInstance().getAvatar();
                if(TextUtils.isEmpty(avatart))
                {
                    avatart= String.valueOf(fck_int+1);
                }
                SPUserUtils.getInstance().putAvatar(avatart);
                Account.Req_init_pswd req_init_pswd=Account.Req_init_pswd.newBuilder()
                        .setUuid(bin_bean.getUuid())
                        .setPubkey(SPUserKeyUtils.getInstance().getPubKey(SPUserUtils.getInstance().getServerUUID()))
                        .setNickName(ServerMessageUtils.getUserName())
                        .setAvatar(avatart)
                        .setV(ByteString.copyFrom(bin_bean.getV()))
                        .setS(ByteString.copyFrom(bin_bean.getS()))
                        .setPswdA(ByteString.copyFrom(bin_bean.getA()))
                        .setVTmp(ByteString.copyFrom(bin_bean.getTmepV()))
                        .setCaptchaAnswer(bin_bean.getCode())
                        .setCaptchaId(bin_bean.getGreet())
                        .setCode(getCountryCode(context))
                        .mergeDetail(deivce)
                        .build();

                return assemblyChannelData(1720254755,ByteString.copyFrom(req_init_pswd.toByteArray()));

            case 5:
                bin_bean=(SrpBean)o;

                boolean is_need_sv=bin_bean.isNeedSV();

                ServerMessageUtils.setBatId(String.valueOf(bin_bean.getBatId()));
                SPCommonUtils.getInstance().putLoginPassword(bin_bean.getPassword());

                User.Req_login_1 req_login_1=User.Req_login_1.newBuilder()
                        .setBatId(bin_bean.getBatId())
                        .setPswdA(ByteString.copyFrom(bin_bean.getA()))
                        .setNeedSv(is_need_sv)
                        .setDeviceToken("")
                        .mergeDetail(deivce)
                        .build();

                return assemblyChannelData(-1996414139,ByteString.copyFrom(req_login_1.toByteArray()));

            case 6:
                bin_bean=(SrpBean)o;

                User.Req_login_2 req_login_2=User.Req_login_2.newBuilder()
                        .setUid(bin_bean.getUid())
                        .setProof(ByteString.copyFrom(bin_bean.getM1()))
                        .setPubKey(bin_bean.getPubkey())
                        .setImei(vUuid)
                        .setVTmp(ByteString.copyFrom(bin_bean.getTmepV()))
                        .setPswdATmp(ByteString.copyFrom(bin_bean.getTmepA()))
                        .build();

                return assemblyChannelData(-2013191355,ByteString.copyFrom(req_login_2.toByteArray()));


            case 7:
                bin_bean=(SrpBean)o;
                int uid= SPUserUtils.getInstance().getUid();
                byte[] bytes=bin_bean.getM1();

                LogUtil.d(TAG,"uid="+uid+" bytes="+bytes);

                User.Req_auto_login req_auto_login=User.Req_auto_login.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setBatId(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub()))
                        .setProof(ByteString.copyFrom(bin_bean.getM1()))
                        .mergeDetail(deivce)
                        .setImei(vUuid)
                        .build();

                return assemblyChannelData(-1610612735,ByteString.copyFrom(req_auto_login.toByteArray()));

            case 13:
                DialogOuterClass.Req_dialogs req_dialogs=DialogOuterClass.Req_dialogs.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setLimit(20)
                        .build();

                return assemblyChannelData(-1519941118,ByteString.copyFrom(req_dialogs.toByteArray()));

            case 14:
                bin_bean=(SrpBean)o;
                int with_id=bin_bean.getWith_id();
                int with_type=bin_bean.getWith_type();


                Message.Req_offline offline=null;

                if(1==with_type){
                    int remain_unread_count=bin_bean.getRemain_unread_count();
                    LogUtil.d(TAG,"REQUEST_GET_OFFLINE::single offset id is: "+bin_bean.getOffset_id()+" and single remain_unread_count is: "+remain_unread_count);
                    offline=Message.Req_offline.newBuilder()
                            .setWithType(with_type)
                            .setWithId(with_id)
                            .setOffsetId(bin_bean.getOffset_id())
                            .setLimit(20)
                            .build();

                }else if(3==with_type||5==with_type||6==with_type)
                {
                    offline=Message.Req_offline.newBuilder()
                            .setWithType(with_type)
                            .setWithId(with_id)
                            .build();
                }
                else if(2==with_type||4==with_type||7==with_type)
                {
                    int remain_unread_count=bin_bean.getRemain_unread_count();
                    LogUtil.d(TAG,"REQUEST_GET_OFFLINE::offset id is: "+bin_bean.getOffset_id()+" and remain_unread_count is: "+remain_unread_count);
                    if(remain_unread_count>20)
                    {
                        remain_unread_count=remain_unread_count-20;
                    }

                    offline=Message.Req_offline.newBuilder()
                            .setWithType(2)
                            .setWithId(with_id)
                            .setOffsetId(bin_bean.getOffset_id())
                            .setLimit(remain_unread_count)
                            .build();
                }

                return assemblyChannelData(-1519941116,ByteString.copyFrom(offline.toByteArray()));

            case 21:
                User.Req_clean_acount req_clean_acount=User.Req_clean_acount.newBuilder()
                        .build();

                return assemblyChannelData(-1503163643,ByteString.copyFrom(req_clean_acount.toByteArray()));

            case 22:

                User.Req_logout req_logout=User.Req_logout.newBuilder()
                        .build();

                return assemblyChannelData(-1503163645,ByteString.copyFrom(req_logout.toByteArray()));

            case 67:
                bin_bean=(SrpBean)o;
                boolean is_phone=bin_bean.isActive();
                String value;
                if(is_phone)
                {
                    value=bin_bean.getPhone();
                }else
                {
                    value=bin_bean.getEmail();
                }

                User.login_by_email_phone email_phone=User.login_by_email_phone.newBuilder()
                        .setPhoneOrEmail(is_phone)
                        .setValue(value)
                        .setImei(vUuid)
                        .setReqId(bin_bean.getReqId())
                        .setCode(bin_bean.getCode())
                        .setS(ByteString.copyFrom(bin_bean.getS()))
                        .setV(ByteString.copyFrom(bin_bean.getV()))
                        .setPswdA(ByteString.copyFrom(bin_bean.getA()))
                        .setDeviceToken("")
                        .mergeDetail(deivce)
                        .build();

                return assemblyChannelData(-2022208694,ByteString.copyFrom(email_phone.toByteArray()));

            case 71:
                bin_bean=(SrpBean)o;
                String web_token=bin_bean.getGreet();
                List<Web.sorted_dialog_id> sorted_dialog_ids=bin_bean.getSorted_dialog_ids();
                Message.Related_info related_info=(Message.Related_info)bin_bean.getObject();

                Web.req_auth_web_token auth_web_token=Web.req_auth_web_token.newBuilder()
                        .setToken(web_token)
                        .setRelatedInfo(related_info)
                        .setPubKey(SPUserKeyUtils.getInstance().getPubKey(SPUserUtils.getInstance().getServerUUID()))
                        .setPrivKey(SPUserKeyUtils.getInstance().getPriKey(SPUserUtils.getInstance().getServerUUID()))
                        .addAllSortedArr(sorted_dialog_ids)
                        .build();

                return assemblyChannelData(-1485337578,ByteString.copyFrom(auth_web_token.toByteArray()));

            case 74:
                User.Req_auth_old_pswd auth_old_pswd=User.Req_auth_old_pswd.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setOldPswd(SPCommonUtils.getInstance().getLoginPassword())
                        .mergeDetail(deivce)
                        .build();

                return assemblyChannelData(-2022208675,ByteString.copyFrom(auth_old_pswd.toByteArray()));

            case 76:
                bin_bean=(SrpBean)o;
                String token=bin_bean.getGreet();
                int token_tag=bin_bean.getWith_type();
                String push_language=LanguageUtils.getLanguageForServer(context).toLowerCase().trim();
                push_language=push_language.replace("-1","");

                LogUtil.d(TAG,"REQUEST_PUSH_TOKEN::token is: "+token+" and token tag is: "+token_tag+" and push_language is: "+push_language);

                Message.Info_push_token push_token=Message.Info_push_token.newBuilder()
                        .setDeviceToken(token)
                        .setDeviceTokenTag(token_tag)
                        .setLanguage(push_language)
                        .build();

                return assemblyChannelData(-1486386419,ByteString.copyFrom(push_token.toByteArray()));

            case 77:
                User.req_trigger_web_logout web_logout=User.req_trigger_web_logout.newBuilder()
                        .build();

                return assemblyChannelData(-1485337753,ByteString.copyFrom(web_logout.toByteArray()));

            case 80:
                Web.req_web_login_status web_login_status=Web.req_web_login_status.newBuilder()
                        .build();

                return assemblyChannelData(-1485337745,ByteString.copyFrom(web_login_status.toByteArray()));

            case 83:
                int upgrade_bat_id=(Integer)o;
                User.req_upgrade_status upgrade_status=User.req_upgrade_status.newBuilder()
                        .setBatId(upgrade_bat_id)
                        .build();

                return assemblyChannelData(-1753773028,ByteString.copyFrom(upgrade_status.toByteArray()));

            case 84:
                Message.Req_sync_timestamp req_sync_timestamp=Message.Req_sync_timestamp.newBuilder()
                        .build();
                Base.Bat_data_without_header sync_request=Base.Bat_data_without_header.newBuilder()
                        .setCrcId(1718061582)
                        .setData(ByteString.copyFrom(req_sync_timestamp.toByteArray()))
                        .build();

                byte[] sync_session_id=ToInt128Binary(0,1);
                byte[] sync_key_id=ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(),1);
                byte[] sync_key=byteMergerAll(sync_key_id,sync_session_id,sync_request.toByteArray());
                byte[] sync_size=ToInt32Binary(sync_key.length,1);
                byte[] sync_response=byteMergerAll(sync_size,sync_key);
                return sync_response;

            case 85:
                bin_bean=(SrpBean)o;
                byte[] pswd_a=bin_bean.getA();
                if(TextUtils.isEmpty(SPUserUtils.getInstance().getBatMsgNub()))
                {
                    LogUtil.d(TAG,"do auto login error of batid is null");
                    return null;
                }
                User.Req_auto_login_v2.Builder auto_login_v2_builder=User.Req_auto_login_v2.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setBatId(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub()))
                        .setProof(ByteString.copyFrom(bin_bean.getM1()))
                        .mergeDetail(deivce)
                        .setImei(vUuid);
                if(pswd_a!=null)
                {
                    auto_login_v2_builder.setPswdA(ByteString.copyFrom(bin_bean.getA()));
                }
                User.Req_auto_login_v2 auto_login_v2=auto_login_v2_builder.build();

                LogUtil.d(TAG,"do auto login and imei is: "+vUuid);

                return assemblyChannelData(-1735881701,ByteString.copyFrom(auto_login_v2.toByteArray()));

            case 90:
                bin_bean=(SrpBean)o;
                User.req_auto_login_req1 auto_login_req1=User.req_auto_login_req1.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setPswdA(ByteString.copyFrom(bin_bean.getA()))
                        .mergeDetail(deivce)
                        .setImei(vUuid)
                        .build();

                return assemblyChannelData(-1879048191,ByteString.copyFrom(auto_login_req1.toByteArray()));

            case 91:
                bin_bean=(SrpBean)o;
                User.req_auto_login_req2 auto_login_req2=User.req_auto_login_req2.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setProof(ByteString.copyFrom(bin_bean.getM1()))
                        .mergeDetail(deivce)
                        .setImei(vUuid)
                        .build();

                return assemblyChannelData(-1879048189,ByteString.copyFrom(auto_login_req2.toByteArray()));

            case 97:
                bin_bean=(SrpBean)o;
                User.Req_captcha req_captcha=User.Req_captcha.newBuilder()
                        .setWighth(bin_bean.getWith_id())
                        .setHeight(bin_bean.getWith_type())
                        .mergeDetail(deivce)
                        .build();

                return assemblyChannelData(1450744337,ByteString.copyFrom(req_captcha.toByteArray()));

            case 98:
                bin_bean=(SrpBean)o;
                Setting.Verification_code verification_code=Setting.Verification_code.newBuilder()
                        .setReqId(bin_bean.getReqId())
                        .setPhoneOrEmail(bin_bean.isActive())
                        .setValue(bin_bean.getGreet())
                        .setCode(bin_bean.getCode())
                        .build();

                return assemblyChannelData(2013270579,ByteString.copyFrom(verification_code.toByteArray()));

            case 99:
                bin_bean=(SrpBean)o;
                Setting.Reset_pswd reset_pswd=Setting.Reset_pswd.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setBatId(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub()))
                        .setAuthToken(bin_bean.getGreet())
                        .setV(ByteString.copyFrom(bin_bean.getV()))
                        .setS(ByteString.copyFrom(bin_bean.getS()))
                        .setPswdA(ByteString.copyFrom(bin_bean.getA()))
                        .build();

                return assemblyChannelData(2013270581,ByteString.copyFrom(reset_pswd.toByteArray()));

            case 100:
                bin_bean=(SrpBean)o;
                Setting.Verification_phone_email verification_phone_email=Setting.Verification_phone_email.newBuilder()
                        .setBatId(bin_bean.getBatId())
                        .setPhoneOrEmail(bin_bean.isActive())
                        .setValue(bin_bean.getGreet())
                        .build();

                return assemblyChannelData(2013270577,ByteString.copyFrom(verification_phone_email.toByteArray()));

            case 102:
                User.ip_check ip_check=User.ip_check.newBuilder()
                        .build();

                return assemblyChannelData(1737031969,ByteString.copyFrom(ip_check.toByteArray()));

            case 147:
                String official_token=(String)o;
                Web.req_auth_official_web_token official_web_token=Web.req_auth_official_web_token.newBuilder()
                        .setToken(official_token)
                        .build();

                return assemblyChannelData(-1485337488,ByteString.copyFrom(official_web_token.toByteArray()));

            case 162:
                try {
                    JSONObject third_object=new JSONObject(o.toString());
                    String third_token=third_object.optString("token");
                    int third_cate=third_object.optInt("cate");
                    User.third_login_req third_login_req=User.third_login_req.newBuilder()
                            .setCate(third_cate)
                            .setToken(third_token)
                            .setImei(vUuid)
                            .setCountryCode(getCountryCode(context))
                            .mergeDetail(deivce)
                            .build();

                    return assemblyChannelData(-1735881699,ByteString.copyFrom(third_login_req.toByteArray()));
                }catch (JSONException ex){
                    ex.printStackTrace();
                    return null;
                }

            case 172:
                User.Set_country_req set_country_req=User.Set_country_req.newBuilder()
                        .setCountryCode(getCountryCode(context))
                        .build();

                return assemblyChannelData(-1485337326,ByteString.copyFrom(set_country_req.toByteArray()));

            case 179:
                bin_bean=(SrpBean)o;
                int temp_with_id=bin_bean.getWith_id();
                int temp_with_type=bin_bean.getWith_type();

                Message.Req_offline temp_offline=null;

                if(1==temp_with_type){
                    int remain_unread_count=bin_bean.getRemain_unread_count();
                    LogUtil.d(TAG,"REQUEST_GET_TEMP_OFFLINE::single offset id is: "+bin_bean.getOffset_id()+" and single remain_unread_count is: "+remain_unread_count);
                    temp_offline=Message.Req_offline.newBuilder()
                            .setWithType(temp_with_type)
                            .setWithId(temp_with_id)
                            .setOffsetId(bin_bean.getOffset_id())
                            .setLimit(20)
                            .build();
                }else if(3==temp_with_type||5==temp_with_type||6==temp_with_type)
                {
                    temp_offline=Message.Req_offline.newBuilder()
                            .setWithType(temp_with_type)
                            .setWithId(temp_with_id)
                            .build();
                }

                return assemblyChannelData(-1476395005,ByteString.copyFrom(temp_offline.toByteArray()));

            default:
                return null;
        }
    }
}
