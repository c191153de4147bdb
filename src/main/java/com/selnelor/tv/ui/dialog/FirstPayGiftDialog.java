/*
 * Presents a first-recharge offer: the recharge amount is drawn with digit images, and two rotated
 * labels show the gold received and the gold given for that amount. The constructor stores the
 * activity and offer data and builds a table mapping each digit 0 to 9 to its image; onCreateView
 * picks one or two digit images, fills the labels and dims the activity window. The buy button
 * opens a PayDialog for the same amount, which getPayDialog exposes, and restoring the window
 * brightness is left to myDismiss.
 */
package com.selnelor.tv.ui.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.selnelor.tv.R;
import com.selnelor.tv.okhttpbean.response.HongBaoConfigResp;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.ui.widget.RotateTextView;

import java.util.ArrayList;
import java.util.List;

public class FirstPayGiftDialog extends BaseAlertDialog<FirstPayGiftDialog> {

    private Button btClose, btBuyNow;
    private ImageView iv_price, iv_price_first, iv_price_second;
    HongBaoConfigResp.ResultDataBean resultDataBean;
    private PayDialog payDialog;
    private Activity activity;
    private RotateTextView rotateTextViewLeft, rotateTextViewRight;

    /**
     * Index i holds the image for digit i, so a digit finds its picture by position.
     */
    private final List<Integer> list;

    /**
     * Changes the alpha of the whole activity window rather than the dialog, so it stays dimmed
     * until set back to 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    public FirstPayGiftDialog(Activity activity, HongBaoConfigResp.ResultDataBean resultDataBean) {
        super(activity);
        this.activity = activity;
        this.resultDataBean = resultDataBean;
        list = new ArrayList<>();
        list.add(R.mipmap.suzi_0);
        list.add(R.mipmap.suzi_1);
        list.add(R.mipmap.suzi_2);
        list.add(R.mipmap.suzi_3);
        list.add(R.mipmap.suzi_4);
        list.add(R.mipmap.suzi_5);
        list.add(R.mipmap.suzi_6);
        list.add(R.mipmap.suzi_7);
        list.add(R.mipmap.suzi_8);
        list.add(R.mipmap.suzi_9);
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.first_pay_dialog, null);
        btClose = (Button) rootView.findViewById(R.id.first_pay_close);
        btBuyNow = (Button) rootView.findViewById(R.id.buy_now);
        iv_price = (ImageView) rootView.findViewById(R.id.iv_price);
        iv_price_first = (ImageView) rootView.findViewById(R.id.iv_price_first);
        iv_price_second = (ImageView) rootView.findViewById(R.id.iv_price_second);
        rotateTextViewLeft = (RotateTextView) rootView.findViewById(R.id.rotateTextViewLeft);
        rotateTextViewRight = (RotateTextView) rootView.findViewById(R.id.rotateTextViewRight);
        int amount = resultDataBean.getRechargeAmount();
        // For example 25 gives shi 2 and ge 5; these are used only when amount is 10 or more.
        int shi = amount / 10, ge = amount % 10;
        if (amount >= 10) {
            // Equivalent to list.get(shi) for shi 0 to 9; at 100 or more shi exceeds 9, nothing
            // matches and iv_price_first keeps its layout image.
            for (int i = 0; i < list.size(); i++) {
                if (shi == i) {
                    iv_price_first.setImageResource(list.get(i));
                    break;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                if (ge == i) {
                    iv_price_second.setImageResource(list.get(i));
                    break;
                }
            }
            // Two-digit layout: the single-digit view is hidden and the tens and ones views are
            // shown.
            iv_price.setVisibility(View.GONE);
            iv_price_first.setVisibility(View.VISIBLE);
            iv_price_second.setVisibility(View.VISIBLE);
            // The left label reads "充{amount}元得" above the received-gold count in gold colour; the
            // single-digit branch builds the same text.
            Spanned left = Html.fromHtml("<font>" + "充"
                    + amount + "元得" + "  " + "</font>" + "<br/>"
                    + "<font color=\'#ffd700\'>" + resultDataBean.getGetGold() + "云豆" + "</font>");
            rotateTextViewLeft.setText(left);
            rotateTextViewRight.setText(resultDataBean.getGiveGold() + "云豆");
        } else {
            iv_price.setVisibility(View.VISIBLE);
            iv_price_first.setVisibility(View.GONE);
            iv_price_second.setVisibility(View.GONE);
            // A single digit 0 to 9 selects one image; a negative amount matches nothing and
            // leaves iv_price unchanged.
            for (int i = 0; i < list.size(); i++) {
                if (amount == i) {
                    iv_price.setImageResource(list.get(i));
                    break;
                }
            }
            Spanned left = Html.fromHtml("<font>" + "充"
                    + amount + "元得" + "  " + "</font>" + "<br/>"
                    + "<font color=\'#ffd700\'>" + resultDataBean.getGetGold() + "云豆" + "</font>");
            rotateTextViewLeft.setText(left);
            rotateTextViewRight.setText(resultDataBean.getGiveGold() + "云豆");
        }
        // Dims the window as soon as the view is built; the dialog's own dismiss paths here do not
        // undo it.
        backgroundAlpha(0.5f);
        initClickEvent();
        return rootView;
    }
    /**
     * Restores the window alpha only and does not dismiss, so callers pair it with dismiss.
     */
    public void myDismiss(){
        backgroundAlpha(1f);
    }
    private void initClickEvent() {
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through this button leaves the window dimmed unless myDismiss is also
                // called.
                dismiss();
            }
        });
        btBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a fresh PayDialog and replaces the stored one.
                if (resultDataBean != null) {
                    payDialog = new PayDialog(activity, resultDataBean.getRechargeAmount());
                    payDialog.show();
                }
            }
        });
    }

    /**
     * Returns null until the buy button has been tapped once.
     */
    public PayDialog getPayDialog() {
        return payDialog;
    }
}
