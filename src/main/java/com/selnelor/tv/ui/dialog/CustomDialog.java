/*
 * Builds a general dialog with a title, a content line, up to three buttons and a close icon.
 * onCreateView inflates the layout, lets ButterKnife fill the view fields and then applies the
 * texts given to the constructor; a null button label keeps the layout's text. Clicks are routed
 * through onClick to a three-button ClickListener and, for the left button, also to a
 * ClickListenerLeft, each set through its own setClickListener overload. The view getters return
 * null until onCreateView has run.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;

public class CustomDialog extends BaseAlertDialog<CustomDialog> {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_ensure)
    TextView tvEnsure;
    @Bind(R.id.tv_ensure2)
    TextView tvEnsure2;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.rel_copy)
    RelativeLayout relCopy;
    private Context ctx;
    private String title, content;
    /**
     * Optional labels for the left and right buttons; null keeps the text from the layout.
     */
    String leftbutton, rightbutton;

    private ClickListener clickListener;

    /**
     * Kept separate from clickListener, so both can be set at once.
     */
    private ClickListenerLeft clickListenerLeft;

    /**
     * Leaves title and content null, so both views show empty text unless filled later through the
     * getters.
     */
    public CustomDialog(Context context) {
        super(context);
        this.ctx = context;
    }
    public CustomDialog(Context context,String title, String content) {
        super(context);
        this.ctx = context;
        this.title = title;
        this.content = content;
    }
    public CustomDialog(Context context,String title, String content,String leftbutton, String rightbutton) {
        super(context);
        this.ctx = context;
        this.title = title;
        this.content = content;
        this.leftbutton = leftbutton;
        this.rightbutton = rightbutton;
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.dialog_custom, null);
        // Must run before any field is used; the generated binder fills the @Bind fields and wires
        // the clickable ids to onClick.
        ButterKnife.bind(this, rootView);
        tvTitle.setText(title);
        tvContent.setText(content);
        if (leftbutton != null) {
            tvEnsure.setText(leftbutton);
        }
        if (rightbutton != null) {
            tvCancel.setText(rightbutton);
        }
        return rootView;
    }

    @OnClick({R.id.tv_ensure, R.id.tv_ensure2, R.id.iv_close, R.id.tv_cancel})
    public void onClick(View view) {
        // Only iv_close and tv_cancel dismiss the dialog here; the left and centre buttons leave
        // dismissing to the listeners.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            // When both listeners are set, both fire, the three-button listener first.
            case R.id.tv_ensure:
                if (clickListener != null) {
                    clickListener.clickLeft();
                }
                if (clickListenerLeft != null) {
                    clickListenerLeft.clickLeft();
                }
                break;
            case R.id.tv_ensure2:
                if (clickListener != null) {
                    clickListener.clickCenter();
                }
                break;
            case R.id.tv_cancel:
                if (clickListener != null) {
                    clickListener.clickRight();
                }
                dismiss();
                break;
        }
    }

    public interface ClickListener {
        void clickLeft();

        void clickCenter();

        void clickRight();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Overloaded on the listener type, so passing null needs a cast to choose which listener is
     * cleared.
     */
    public void setClickListener(ClickListenerLeft clickListener) {
        this.clickListenerLeft = clickListener;
    }

    /**
     * 获取标题
     */
    public TextView getTitleView() {
        return tvTitle;
    }

    /**
     * 获取内容
     */
    public TextView getContentView() {
        return tvContent;
    }

    /**
     * 获取左侧按钮
     */
    public TextView getLeftview() {
        return tvEnsure;
    }

    /**
     * 获取中间按钮
     */
    public TextView getCenterView() {
        return tvEnsure2;
    }

    /**
     * 获取取消按钮
     */
    public TextView getRigntView() {
        return tvCancel;
    }

    public interface ClickListenerLeft {
        void clickLeft();
    }
}
