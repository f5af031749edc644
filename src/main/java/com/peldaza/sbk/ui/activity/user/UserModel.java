/*
 * Gathers the signed-in user's server calls: profiles, file upload, account info, bank cards,
 * profit records, notices, profile edits and the store application. Each call builds its
 * parameters with Api.newParams and posts to a fixed address. Every request except getProfitDetail
 * and uploadFile goes through the inherited postNoCache. uploadFile builds a multipart request
 * through HttpWorkerFactory and returns the okhttp Call to its caller.
 */
package com.peldaza.sbk.ui.activity.user;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpWorkerFactory;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.AccountInfo;
import com.peldaza.sbk.mvp.model.BankInfo;
import com.peldaza.sbk.mvp.model.ProfitDetailInfo;
import com.peldaza.sbk.mvp.model.ProfitInfo;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.mvp.model.UserUploadInfo;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Requests of the signed-in user: own and others' info, media upload, the account, bank cards and profit records.
 */
public class UserModel extends BaseHttpRequester {

    private static final String USER_INFO = Api.getIpPortUrl("/api/user/info");
    private static final String USER_INFO_BY_ID = Api.getIpPortUrl("/api/user/info_by_id");
    private static final String UPLOAD_FILE = Api.getIpPortUrl("/api/upload/file");
    private static final String BANK_CARD_LIST = Api.getIpPortUrl("/api/user/bank_card_list");
    private static final String PROFIT_DETAIL = Api.getIpPortUrl("/api/user/profit_detail");
    private static final String EDIT_INFO = Api.getIpPortUrl("/api/user/edit_info");
    private static final String NOTICE_LIST = Api.getIpPortUrl("/api/user/notice_list");
    private static final String APPLY_STORE = Api.getIpPortUrl("/api/store/apply");
    private static final String VERIFY_COMPANY_BANK = Api.getIpPortUrl("/api/user/verify_company_bank");
    private static final String ACCOUNT_INFO = Api.getIpPortUrl("/api/user/account_info");
    private static final String PROFIT_LIST = Api.getIpPortUrl("/api/user/profit_list");
    private static final String BANK_CARD_SAVE = Api.getIpPortUrl("/api/user/bank_card_save");
    private static final String BANK_CARD_DEL = Api.getIpPortUrl("/api/user/bank_card_del");

    /**
     * The upload kinds, sent as the "type" field.
     */
    public static final class FileType {
        /**
         * Only these two instances can exist because the constructor is private; uploadFile sends
         * the wrapped value as the type parameter.
         */
        public static final FileType IMAGE = new FileType("image");
        public static final FileType VIDEO = new FileType("video");

        private final String value;

        private FileType(String value) {
            this.value = value;
        }
    }

    /**
     * Both profile calls answer with a UserInfo; the by-id form adds only the uid field.
     */
    public void getUserInfo(IHttpCallback<UserInfo> callback) {
        postNoCache(USER_INFO, Api.newParams().build(), callback);
    }

    public void getUserInfoById(String uid, IHttpCallback<UserInfo> callback) {
        postNoCache(USER_INFO_BY_ID, Api.newParams().putKeyValue("uid", uid).build(), callback);
    }

    /**
     * Multipart upload of one file under "file"; the returned call lets the caller cancel it.
     */
    public Call uploadFile(FileType fileType, String fileName, File file, IHttpCallback<UserUploadInfo> callback) {
        Map<String, String> params = Api.newParams().putType(fileType.value).build();
        // getLoginInfo() is dereferenced directly, so a login info must already be saved before an
        // upload starts.
        String authSign = SpHelper.getLoginInfo().getAuthSign();
        // An empty or null sign is left out, so the upload then carries only the type field.
        if (!TextUtils.isEmpty(authSign)) {
            params.put("auth_sign", authSign);
        }
        // The file goes in the multipart part named "file" under fileName, and the same map
        // supplies the plain fields.
        return HttpWorkerFactory.create().upLoadFile(UPLOAD_FILE, "file", fileName, file, params, callback);
    }

    public void getBankCardList(IHttpCallback<List<BankInfo>> callback) {
        postNoCache(BANK_CARD_LIST, Api.newParams().build(), callback);
    }

    public void getProfitDetail(String id, IHttpCallback<ProfitDetailInfo> callback) {
        // This is the one request here sent through post rather than postNoCache.
        post(PROFIT_DETAIL, Api.newParams().putId(id).build(), callback);
    }

    /**
     * amount is in cents; command is the verification text of the transfer.
     */
    public void verifyCompanyBankCard(String id, String amount, String command, IHttpCallback<JsonObject> callback) {
        postNoCache(VERIFY_COMPANY_BANK, Api.newParams().putId(id)
                .putKeyValue("amount", amount).putKeyValue("command", command).build(), callback);
    }

    public void getAccountInfo(IHttpCallback<AccountInfo> callback) {
        postNoCache(ACCOUNT_INFO, Api.newParams().build(), callback);
    }

    public void getProfitList(int pageStart, int pageSize, IHttpCallback<List<ProfitInfo>> callback) {
        // The ints go to putKeyValue directly, while the other page requests in this package pass
        // strings.
        postNoCache(PROFIT_LIST, Api.newParams().putKeyValue("page_start", pageStart)
                .putKeyValue("page_size", pageSize).build(), callback);
    }

    /**
     * id is empty for a new card; cardType "2" is a company card.
     */
    public void saveBankCard(String id, String name, String cardNo, String bankName, String cardType, IHttpCallback<JsonObject> callback) {
        postNoCache(BANK_CARD_SAVE, Api.newParams().putId(id).putKeyValue("name", name).putKeyValue("card_no", cardNo)
                .putKeyValue("bank_name", bankName).putKeyValue("card_type", cardType).build(), callback);
    }

    public void deleteBankCard(String id, IHttpCallback<JsonObject> callback) {
        // Only the card id is sent; MineBankActivity removes its own row after a successful
        // delete.
        postNoCache(BANK_CARD_DEL, Api.newParams().putId(id).build(), callback);
    }

    public void editAvatar(String avatar, IHttpCallback<JsonObject> callback) {
        // Avatar and nickname share EDIT_INFO, and each call sends only its own field.
        postNoCache(EDIT_INFO, Api.newParams().putKeyValue("avatar", avatar).build(), callback);
    }

    public void editNickname(String nickname, IHttpCallback<JsonObject> callback) {
        postNoCache(EDIT_INFO, Api.newParams().putKeyValue("nickname", nickname).build(), callback);
    }

    public void getNoticeList(IHttpCallback<List<JsonObject>> callback) {
        postNoCache(NOTICE_LIST, Api.newParams().build(), callback);
    }

    public void applyStore(String title, String contact, String mobile, IHttpCallback<JsonObject> callback) {
        // The contact person and mobile are sent as s_name and s_mobile alongside the store title.
        postNoCache(APPLY_STORE, Api.newParams().putKeyValue("title", title)
                .putKeyValue("s_name", contact).putKeyValue("s_mobile", mobile).build(), callback);
    }
}
