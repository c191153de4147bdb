/*
 * Shows an image file in a dialog. On confirm it reads the whole file into memory, Base64-encodes
 * it and posts it with a signed request. The reply then decides between broadcasting the new
 * address and showing an error toast. The caller's OnLoadStatusVIs is shown only once the file has
 * been read, and it is hidden on both reply paths, so any new exit added after showLoadStatus must
 * also reach hideLoadStatus.
 */
package com.selnelor.tv.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.OnLoadStatusVIs;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.UploadPhotoSuccessBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Preview of the cropped avatar (read from path); "上传" uploads it (action=upload-avatar) while
 * onLoadStatusVIs shows the loading state, then tells the "my" page the new address (broadcast
 * "dialogaction", extra "avatarurl") and closes. The bitmap, uri and llState arguments are not used.
 */
public class PhotoPreviewDialog extends Dialog {
    /**
     * Receivers must register for this same action string to get the uploaded avatar address.
     */
    public static final String dialogaction = "dialogaction";
    private final Activity activity;
    private final String path;
    private final String userid;
    private final OnLoadStatusVIs onLoadStatusVIs;

    /**
     * The activity serves both as the dialog's context and as the context for every toast in
     * upload().
     */
    public PhotoPreviewDialog(Activity activity, Bitmap bitmap, String path, Uri uri, String userid, LinearLayout llState, OnLoadStatusVIs onLoadStatusVIs) {
        super(activity);
        this.activity = activity;
        this.path = path;
        this.userid = userid;
        this.onLoadStatusVIs = onLoadStatusVIs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_preview_dialog);
        ImageView iv = (ImageView) findViewById(R.id.iv);
        // The file is decoded at full size with no sampling; if it cannot be decoded, decodeFile
        // returns null and the ImageView shows nothing.
        iv.setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void upload() {
        String data;
        try {
            File file = new File(path);
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // read returns -1 at end of file, and only the n bytes actually read are copied, so a
            // short last chunk adds no stale bytes from the buffer.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // NO_WRAP keeps the text on one line with no newlines; the text is about 4/3 of the
            // file size, so a 300000-byte file becomes 400000 characters.
            data = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            ToastUtils.showTaost(activity, "图片读取失败");
            return;
        }
        onLoadStatusVIs.showLoadStatus();
        // Milliseconds as a decimal string; the same string goes into both the time field and the
        // signature.
        String time = String.valueOf(System.currentTimeMillis());
        // LinkedHashMap keeps the fields in the order they are put.
        Map<String, String> req = new LinkedHashMap<>();
        req.put("action", "upload-avatar");
        req.put("userid", userid);
        req.put("time", time);
        // The signature is the MD5 hex of userid, time and publicKey joined with no separator; the
        // avatar data is not part of it.
        req.put("sign", MD5Util.md5Hex(userid + time + IpAddressContant.publicKey));
        req.put("avatar", data);
        VolleyRequest volleyRequest = new VolleyRequest(activity, IpAddressContant.changemembermsg, IpAddressContant.changemembermsg, req);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                onLoadStatusVIs.hideLoadStatus();
                // A null bean is treated as a failure and gets the generic message.
                UploadPhotoSuccessBean bean = JsonUtil.getObj(baseResp.getS(), UploadPhotoSuccessBean.class);
                if (bean != null && "Success".equals(bean.getResultCode())) {
                    // Domain and path are joined as they are, with no separator added.
                    String avatar = bean.getDomain() + bean.getAvatar();
                    Intent intent = new Intent(dialogaction);
                    intent.putExtra("avatarurl", avatar);
                    // Sent through the application context, so delivery does not depend on this
                    // dialog, which is dismissed next.
                    DianjingApp.getAppContext().sendBroadcast(intent);
                    ToastUtils.showTaost(activity, "头像上传成功");
                    // The dialog closes only on success; on a failure reply it stays open, so the
                    // user can retry or cancel.
                    dismiss();
                } else {
                    ToastUtils.showTaost(activity, bean == null ? "上传失败" : bean.getResultMsg());
                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
                // A transport error also leaves the dialog open after hiding the loading state.
                onLoadStatusVIs.hideLoadStatus();
                ToastUtils.showTaost(activity, "上传失败");
            }
        });
    }
}
