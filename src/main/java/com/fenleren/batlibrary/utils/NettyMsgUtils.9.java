package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import batprotobuf.Base;
import batprotobuf.Charge;
import batprotobuf.Game;
import batprotobuf.StrangerFinder;
import batprotobuf.Task;
import batprotobuf.User;
import batprotobuf.Wallet;
import com.google.protobuf.ByteString;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import java.util.HashMap;

import proto.GoodId;

/**
 * Builds request payloads. Each assemble method maps a request type to a fixed command id and a
 * serialized protobuf body, then passes both to assemblyChannelData.
 */
public class NettyMsgUtils {
    private static String TAG = NettyMsgUtils.class.getSimpleName();

    //组装文件请求服务器的数据
    private byte[] assembleFileData(Context context, Object obj, int type){
        String phoneType = Build.MODEL;
        String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
        // The map must hold "versionName" and "versionCode". The code must parse as an int, or
        // Integer.parseInt below throws NumberFormatException and no request is built.
        HashMap<String,String> map = getVersionCode(context);
        String language = LanguageUtils.getLanguageForServer(context).toLowerCase().trim();
        try {
            // An empty ABI, or any ABI containing "86" (so both x86 and x86_64), gets "x86" added
            // to the device name. For example, a model "Pixel" is sent as "Pixelx86".
            String cpu = Build.CPU_ABI.toLowerCase().trim();
            if (TextUtils.isEmpty(cpu) || cpu.contains("86")) {
                phoneType = phoneType + "x86";
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // The device type is always 1. The same ConnDetail is merged into every file request
        // below.
        Base.ConnDetail connDetail = Base.ConnDetail.newBuilder().setDeviceType(1)
                .setDeviceName(phoneType)
                .setAppVersionName(map.get("versionName"))
                .setAppVersionCode(Integer.parseInt(map.get("versionCode")))
                .setLanguage(language).setOsVersion(androidVersion).build();

        // An unknown type falls through the switch and returns this zero-length array, not an
        // exception.
        byte [] remainData = new byte[0];
        switch (type){
            case 97:
                LogUtil.d(TAG,"========REQUEST_SEND_UP_FILE=======");
                // Every file case casts obj to RequestFileBean, so any other object throws
                // ClassCastException.
                RequestFileBean beanUp = (RequestFileBean) obj;
                // Only the upload carries file bytes. A null getData() makes ByteString.copyFrom
                // throw before anything is sent.
                remainData = assemblyChannelData(-1342177277, ByteString.copyFrom(batprotobuf.File.req_up_file
                        .newBuilder().setLordHash(beanUp.getLoadHash())
                        .setSheetId(beanUp.getFileIndex())
                        .setSheetHash(beanUp.getPerHash())
                        .setSheetData(ByteString.copyFrom(beanUp.getData())).mergeDetail(connDetail)
                        .build().toByteArray()));

                break;

            case 100:
                LogUtil.d(TAG,"========REQUEST_SEND_GET_FILE=======");
                RequestFileBean beanGet = (RequestFileBean) obj;
                // A get sends the same hash, index and per-sheet hash as an upload, but no data.
                remainData = assemblyChannelData(-1342177275, ByteString.copyFrom(batprotobuf.File.req_get_file
                .newBuilder().setLordHash(beanGet.getLoadHash())
                        .setSheetId(beanGet.getFileIndex())
                        .setSheetHash(beanGet.getPerHash())
                        .mergeDetail(connDetail).build().toByteArray()));

                LogUtil.d(TAG,"REQUEST_SEND_GET_FILE::per hash is: "+beanGet.getPerHash());
                break;

            case 99:
                LogUtil.d(TAG,"========REQUEST_SEND_FIND_FILE=======");
                RequestFileBean beanFind = (RequestFileBean) obj;
                // Find and delete need only the lord hash; sheet fields are not sent.
                remainData = assemblyChannelData(-1342177271, ByteString.copyFrom(batprotobuf.File.req_find_file
                        .newBuilder().setLordHash(beanFind.getLoadHash())
                        .mergeDetail(connDetail).build().toByteArray()));
                break;

            case 98:
                LogUtil.d(TAG,"========REQUEST_SEND_DELETE_FILE=======");
                RequestFileBean beanDel = (RequestFileBean) obj;
                remainData = assemblyChannelData(-1342177273, ByteString.copyFrom(batprotobuf.File.req_del_file
                        .newBuilder().setLordHash(beanDel.getLoadHash())
                        .mergeDetail(connDetail).build().toByteArray()));
                break;
        }

        return remainData;
    }

    //组装赛币数据
    private byte[] assembleBalanceData(Object obj, int type) {
        // As in the file requests, an unknown type returns an empty array.
        byte[] remainData = new byte[0];
        switch (type) {
            case 193:
                // Casting Object to int unboxes an Integer. A Long throws ClassCastException and
                // null throws NullPointerException.
                int orderId = (int) obj;
                remainData = assemblyChannelData(-1485337307, ByteString.copyFrom(
                        Charge.create_charge_order_by_ser_pay.newBuilder()
                                .setGoodsId(orderId).build().toByteArray()));
                break;

            // Types 193 and 194 send the same message body and differ only in command id.
            case 194:
                orderId = (int) obj;
                remainData = assemblyChannelData(-1485337305, ByteString.copyFrom(
                        Charge.create_charge_order_by_ser_pay.newBuilder()
                                .setGoodsId(orderId).build().toByteArray()));
                break;

            case 176:
                remainData = assemblyChannelData(-1485337316, ByteString.copyFrom(
                        Task.get_task_list_req.newBuilder().build().toByteArray()));
                break;

            case 177:
                int cate = (int) obj;
                remainData = assemblyChannelData(-1485337314, ByteString.copyFrom(
                        Task.get_remaining_task_num_req.newBuilder()
                                .setCate(cate).build().toByteArray()));
                break;

            case 121://创建充值订单
                SrpBean srpBean = (SrpBean) obj;
                int with_type = srpBean.getWith_type();
                // A with_type of 0 leaves the pay way unset instead of writing 0. Any other value
                // is sent as the pay way.
                remainData = assemblyChannelData(-1485337541, ByteString.copyFrom(
                        (with_type != 0 ? Charge.create_charge_order.newBuilder()
                                .setGoodsId(srpBean.getGid()).setPayWay(with_type).setCountry(srpBean.getCode()).build() :
                                Charge.create_charge_order.newBuilder().setGoodsId(srpBean.getGid()).setCountry(srpBean.getCode()).build()
                        ).toByteArray()
                ));
                break;

            case 124:
                int productType = (int) obj;
                Charge.get_products getProductReq = Charge.get_products.newBuilder()
                        .setProductType(productType).build();
                remainData = assemblyChannelData(-1485337537, ByteString.copyFrom(getProductReq.toByteArray()));
                break;

            case 123:
                Charge.get_order_list getOrderReq = (Charge.get_order_list) obj;
                remainData = assemblyChannelData(-1485337535, ByteString.copyFrom(getOrderReq.toByteArray()));
                break;
            case 122://查询订单
                Charge.check_charge_order checkOrderReq = (Charge.check_charge_order) obj;
                remainData = assemblyChannelData(-1485337539, ByteString.copyFrom(checkOrderReq.toByteArray()));
                break;

            case 131:
                // The page size is fixed at 20 and skip counts items. For example, the third page
                // needs a skip of 40.
                int skip_count = (int) obj;
                remainData = assemblyChannelData(
                        -1485337523,
                        ByteString.copyFrom(Charge.get_beans_list.newBuilder()
                                .setSkip(skip_count)
                                .setLimit(20).build().toByteArray()));
                break;

            case 132:
                // Field mapping here: beans come from getDoubleData, the account id from
                // getOffset_id and the rate from getEndSeq.
                SrpBean srp02 = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337521,
                        ByteString.copyFrom(Game.withdraw_beans
                                .newBuilder()
                                .setPswd(srp02.getPassword())
                                .setBeans(srp02.getDoubleData())
                                .setWithdrawAccountId(srp02.getOffset_id())
                                .setWithdrawRate(srp02.getEndSeq()).build().toByteArray()));
                break;

            case 133:
                String psw = (String) obj;
                remainData = assemblyChannelData(
                        -1485337519,
                        ByteString.copyFrom(Game.create_withdraw_pswd
                                .newBuilder()
                                .setPswd(psw).build().toByteArray()));
                break;

            case 134:
                // The limit is fixed at 20. obj is sent unchanged as the page value.
                int page = (int) obj;
                remainData = assemblyChannelData(
                        -1485337517,
                        ByteString.copyFrom(Game.get_game_info
                                .newBuilder()
                                .setPage(page)
                                .setLimit(20).build().toByteArray()));
                break;

            case 135:
                String account = (String) obj;
                remainData = assemblyChannelData(
                        -1485337513,
                        ByteString.copyFrom(Game.add_withdraw_account
                                .newBuilder()
                                .setAccount(account)
                                .setAccountType(1).build().toByteArray()));
                break;

            case 136:
                // Casting to long needs a boxed Long. An Integer passed here throws
                // ClassCastException. The same holds for types 137 and 214.
                long accountId = (long) obj;
                remainData = assemblyChannelData(
                        -1485337511,
                        ByteString.copyFrom(Game.del_withdraw_account
                                .newBuilder()
                                .setAccountId(accountId).build().toByteArray()));
                break;

            case 137:
                accountId = (long) obj;
                remainData = assemblyChannelData(
                        -1485337509,
                        ByteString.copyFrom(Game.set_defalt_withdraw_account
                                .newBuilder()
                                .setAccountId(accountId).build().toByteArray()));
                break;

            case 138:
                remainData = assemblyChannelData(
                        -1485337507,
                        ByteString.copyFrom(Game.get_withdraw_account_list
                                .newBuilder().build().toByteArray()));
                break;

            case 139:
                remainData = assemblyChannelData(
                        -1485337505,
                        ByteString.copyFrom(Game.get_recommendation.newBuilder().build().toByteArray()));
                break;

            case 140:
                remainData = assemblyChannelData(
                        -1485337503,
                        ByteString.copyFrom(Game.verify_withdraw_pswd
                                .newBuilder()
                                .setPswd((String) obj).build().toByteArray()));

                break;

            case 141:
                // The old password is read from getGreet and the new one from getPassword. Callers
                // must fill the bean that way.
                SrpBean srp05 = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337501,
                        ByteString.copyFrom(Game.change_withdraw_pswd
                                .newBuilder()
                                .setOldPswd(srp05.getGreet())
                                .setNewPswd(srp05.getPassword()).build().toByteArray()));
                break;

            case 142:
                remainData = assemblyChannelData(
                        -1485337499,
                        ByteString.copyFrom(Game.get_game_token
                                .newBuilder().build().toByteArray()));
                break;

            case 143:
                remainData = assemblyChannelData(
                        -1485337497,
                        ByteString.copyFrom(Game.get_withdraw_rate
                                .newBuilder().build().toByteArray()));
                break;

            case 144:
                // The diamond amount comes from getDoubleData and the beans amount from
                // getDoubleData2. The password goes in the outer message, not in the nested one.
                SrpBean srp06 = (SrpBean) obj;
                Game.beans2Diamond bm2dia = Game.beans2Diamond
                        .newBuilder()
                        .setDiamond(srp06.getDoubleData())
                        .setBeans(srp06.getDoubleData2()).build();
                remainData = assemblyChannelData(
                        -1485337495,
                        ByteString.copyFrom(Game.beans_to_diamond
                                .newBuilder()
                                .setB2D(bm2dia)
                                .setPswd(srp06.getPassword()).build().toByteArray()));

                break;

            case 145:
                remainData = assemblyChannelData(
                        -1485337493,
                        ByteString.copyFrom(Game.get_beans_to_diamond_rate
                                .newBuilder().build().toByteArray()));
                break;

            case 146:
                remainData = assemblyChannelData(
                        -1485337491,
                        ByteString.copyFrom(Game.get_balance
                                .newBuilder().build().toByteArray()));
                break;

            case 165:
                remainData = assemblyChannelData(
                        -1485337340,
                        ByteString.copyFrom(User.Get_vip_req.newBuilder().build().toByteArray()));

                break;

            case 166:
                // The goods id is a String here, unlike the int ids elsewhere. The pay type is
                // always 1.
                String vip_id = (String) obj;
                remainData = assemblyChannelData(
                        -1485337338,
                        ByteString.copyFrom(User.Create_vip_order_req.newBuilder()
                                .setGoodsId(vip_id)
                                .setPayType(1).build().toByteArray()));

                break;

            case 167:
                // Field mapping here: sign comes from getReqId, the original JSON from getGreet
                // and the order number from getCode. The pay type is always 1.
                srp06 = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337324,
                        ByteString.copyFrom(User.Check_google_vip_order_req.newBuilder()
                                .setSign(srp06.getReqId())
                                .setOriginalJson(srp06.getGreet())
                                .setPayType(1)
                                .setOrderNo(srp06.getCode()).build().toByteArray()));
                break;

            case 164:
                remainData = assemblyChannelData(
                        -1485337342,
                        ByteString.copyFrom(StrangerFinder
                                .get_match_criteria_price
                                .newBuilder().build().toByteArray()));
                break;

            case 216:
                remainData = assemblyChannelData(
                        -1476394882,
                        ByteString.copyFrom(Charge
                                .query_my_income_per_day
                                .newBuilder().build().toByteArray()));
                break;

            case 214:
                long orderid = (long) obj;
                remainData = assemblyChannelData(
                        -1485337291,
                        ByteString.copyFrom(Charge
                                .query_order_status
                                .newBuilder()
                                .setOrderId(orderid).build().toByteArray()));
                break;

            case 215:
                remainData = assemblyChannelData(
                        -1476394884,
                        ByteString.copyFrom(Wallet
                                .query_self_wallet_addr
                                .newBuilder().build().toByteArray()));
                break;


        }

        return remainData;
    }

    //组装goodid的数据
    private byte[] assembleGoodIdData(Object obj, int type) {
        // An unknown type returns an empty array.
        byte[] remainData = new byte[0];

        switch (type) {

            case 103:
                remainData = assemblyChannelData(
                        -1485337707,
                        ByteString.copyFrom(GoodId
                                .req_good_id_main_page
                                .newBuilder().build().toByteArray()));

                break;
            case 106:
                // Cases 105 and 106 both need an Integer in obj. Only the command id and message
                // type differ.
                int gid = (int) obj;
                remainData = assemblyChannelData(
                        -1485337701,
                        ByteString.copyFrom(GoodId
                                .req_good_id_info
                                .newBuilder().setId(gid).build().toByteArray()));
                break;
            case 105:
                gid = (int) obj;
                remainData = assemblyChannelData(
                        -1485337697,
                        ByteString.copyFrom(GoodId
                                .Bind_good_bid
                                .newBuilder().setId(gid).build().toByteArray()));
                break;
            case 107:
                // The invitee is always the stored current user's uid, whatever the bean holds.
                // Only the invitor and the direct-add flag come from the bean.
                SrpBean srp01 = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337699,
                        ByteString.copyFrom(GoodId.bind_invitor
                                .newBuilder()
                                .setInvitee(SPUserUtils.getInstance().getUid())
                                .setInvitor(srp01.getFid())
                                .setDirectAdd(srp01.isAgree()).build().toByteArray()));
                break;

            case 108:
                // isAgree sets whether interest is on or off, and getWith_id gives the id it
                // applies to.
                SrpBean srp02 = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337703,
                        ByteString.copyFrom(GoodId
                                .interest_bid
                                .newBuilder()
                                .setInterest(srp02.isAgree())
                                .setId(srp02.getWith_id()).build().toByteArray()));
                break;

            case 104:
                // The grade comes from getWith_type and the offset from getEndSeq. The page size
                // is fixed at 18, so the third page needs an offset of 36.
                SrpBean srp03 = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337705,
                        ByteString.copyFrom(GoodId
                                .req_good_id_by_grade_page
                                .newBuilder()
                                .setGrade(srp03.getWith_type())
                                .setOffset(srp03.getEndSeq())
                                .setLimit(18).build().toByteArray()));
                break;

            case 109:
                // The uid is taken from the stored current user, not from obj. obj is the item
                // offset, with the page size fixed at 18.
                int skipCount = (int) obj;
                remainData = assemblyChannelData(
                        -1485337599,
                        ByteString.copyFrom(GoodId
                                .req_interested_by_page
                                .newBuilder()
                                .setUid(SPUserUtils.getInstance().getUid())
                                .setOffset(skipCount)
                                .setLimit(18).build().toByteArray()));
                break;

            case 110:
                remainData = assemblyChannelData(
                        -1485337597,
                        ByteString.copyFrom(GoodId
                                .req_count_invited
                                .newBuilder().build().toByteArray()));

                break;

            case 102:
                remainData = assemblyChannelData(
                        -1485337709,
                        ByteString.copyFrom(GoodId
                                .req_invited_by_me
                                .newBuilder().build().toByteArray()));
                break;

        }

        return remainData;
    }
}
