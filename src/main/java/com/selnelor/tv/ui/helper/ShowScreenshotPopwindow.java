/*
 * Shows a centered popup that previews a captured video frame over a second image, with buttons
 * for sharing and reporting. A platform button draws a 250x250 QR code for a room link onto the
 * frame's lower-right corner. It saves the result as a JPEG under external storage and passes that
 * file path to OnekeyShare. Before the share sheet opens, the room id is also written to the
 * "loginmsg" preferences. The report button opens FeedBackActivity with the anchor and room ids.
 * To use it, construct it with the bitmaps and ids, then call showPop, which anchors the window to
 * v.
 */
package com.selnelor.tv.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.FeedBackActivity;
import com.selnelor.tv.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShowScreenshotPopwindow 
{

	Context ctx;
	private RelativeLayout rlcontent;
	Bitmap videobitmap;
	Bitmap floatbitmap;
	private Bitmap totalBitmap;
	private ImageView ivMain, ivDissmiss, ivMainBg;
	private String roomid,zhuboid,selfid;
	View v;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Only references are stored, and the bitmaps are not copied; the preferences editor is
	 * created once here and reused by every showShare call.
	 */
	public ShowScreenshotPopwindow(Context ctx,Bitmap videobitmap , Bitmap floatbitmap, View v,String zhuboid,String roomid, String selfid){
		this.ctx = ctx;
		this.roomid = roomid;
		this.zhuboid = zhuboid;
		this.selfid = selfid;
		this.videobitmap = videobitmap;
		this.floatbitmap = floatbitmap;
		this.v = v;
		sp = ctx.getSharedPreferences("loginmsg",
						Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * 根据内容字符串生一个二维码图片
	 *
	 * @param content
	 * 内容字符串
	 * @param imgWidth
	 * 图片的宽度
	 * @param imgHeight
	 * 图片的高度
	 */
	private Bitmap createQRCode(String content, int imgWidth, int imgHeight)
	{
		
		QRCodeWriter writer = new QRCodeWriter();
		Bitmap bmp = null;
		Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try
		{
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, imgWidth,
			imgHeight, hints);

			// Pixels are stored row by row at index i * imgWidth + j, so with a width of 250, row
			// 2, column 3 lands at index 503.
			int pixels[] = new int[imgWidth * imgHeight];
			for (int i = 0; i < imgHeight; i++)
			{
				for (int j = 0; j < imgWidth; j++)
				{
					if (bitMatrix.get(j, i))
					{
						// Set modules become 0x00000000, which the alpha-less RGB_565 config
						// renders as black. Clear modules become white.
						pixels[i * imgWidth + j] = 0x00000000;
					}else
					{
						pixels[i * imgWidth + j] = 0xffffffff;
					}
				}
			}
			// If encoding throws WriterException, bmp stays null, and mergeBitmap then returns the
			// frame without a QR code.
			bmp = Bitmap.createBitmap(pixels, 0, imgWidth, imgWidth, imgHeight, Bitmap.Config.RGB_565);
		} catch (WriterException e)
		{
			e.printStackTrace();
		}
		return bmp;
	}
	
	public void showPop()
	{
		View popView = LayoutInflater.from(ctx).inflate(R.layout.screenshot_popwindow_view, null);
		rlcontent = (RelativeLayout)popView.findViewById(R.id.rl_jp_pic_content);
		ivMain = (ImageView)popView.findViewById(R.id.iv_screenshot_pic);
		ivMainBg = (ImageView)popView.findViewById(R.id.iv_screenshotbg_pic);
		TextView tvJpShare = (TextView)popView.findViewById(R.id.tv_jp_dialog_share);
		TextView tvJpReport = (TextView)popView.findViewById(R.id.tv_jp_dialog_report);
		RelativeLayout rlwx = (RelativeLayout)popView.findViewById(R.id.share_to_wei_xin);
		RelativeLayout rlwb = (RelativeLayout)popView.findViewById(R.id.share_to_wei_bo);
		RelativeLayout rlpyq = (RelativeLayout)popView.findViewById(R.id.share_to_friend_circle);
		RelativeLayout rlShareParent = (RelativeLayout)popView.findViewById(R.id.rl_share_parent);
		LinearLayout llChooseText = (LinearLayout)popView.findViewById(R.id.ll_share_choose_text_parent);
		// The final true makes the window focusable from creation, so it takes key and touch focus
		// over the anchor view.
		PopupWindow popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setBackgroundDrawable(getDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
		// Returning false lets every touch continue to the popup's normal handling, including
		// dismissal on outside touches.
		popupWindow.setTouchInterceptor(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				return false;
			}
		});
		// A null bitmap leaves that image view with whatever the layout gives it.
		if (videobitmap != null)
		{
			ivMain.setImageBitmap(videobitmap);
		}
		if (floatbitmap != null)
		{
			ivMainBg.setImageBitmap(floatbitmap);
		}
		popupWindow.setOnDismissListener(new OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				backgroundAlpha(1.0f);
			}
		});
		//关闭分享图片
		popView.findViewById(R.id.iv_no_red_close).setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				popupWindow.dismiss();			
			}
		});
		rlwx.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The QR code is rebuilt on each click from baseUrl, roomid and selfid. If the
				// frame is smaller than 250 pixels in either dimension, the frame is shared
				// without the code.
				Bitmap conbinebitmap = mergeBitmap(videobitmap, 
						createQRCode(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid="+roomid+"&psid="+selfid, 250, 250));
				// saveImage returns the path even when the write failed, so the share can still be
				// given a path with no file behind it.
				String picpath = saveImage(conbinebitmap);
				// Passing true turns silent mode off in showShare, so the edit page is shown
				// before posting.
				showShare("Wechat", true,picpath);
				popupWindow.dismiss();
			}
		});
		rlwb.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Bitmap conbinebitmap = mergeBitmap(videobitmap,
						createQRCode(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid="+roomid+"&psid="+selfid, 250, 250));
				String picpath = saveImage(conbinebitmap);
				showShare("SinaWeibo", true,picpath);
				popupWindow.dismiss();
			}
		});
		rlpyq.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Bitmap conbinebitmap = mergeBitmap(videobitmap, 
						createQRCode(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid="+roomid+"&psid="+selfid, 250, 250));
				String picpath = saveImage(conbinebitmap);
				showShare("WechatMoments", true,picpath);
				popupWindow.dismiss();
			}
		});
		tvJpShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// This swaps the choice text row for the platform row, so the three share buttons
				// are only reachable after Share is tapped.
				llChooseText.setVisibility(View.GONE);
				rlShareParent.setVisibility(View.VISIBLE);
				
			}
		});
		
		tvJpReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ctx, FeedBackActivity.class);
				intent.putExtra("aimid", zhuboid);
				intent.putExtra("roomid", roomid);
				// NEW_TASK lets ctx start the activity even when ctx is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}
		});
	}
	
	public void backgroundAlpha(float bgAlpha){} 
	private Drawable getDrawable() 
	{
		// The paint is transparent, so the oval shape draws nothing visible behind the popup.
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		bgdrawable.getPaint().setColor(ctx.getResources().getColor(android.R.color.transparent));
		return bgdrawable;
	}
	
	//分享
		private void showShare(String platformToShare, boolean showContentEdit, String picpath) {
			
			
			// commit writes synchronously, so the room id is stored before the share UI opens.
			editor.putString("roomid", roomid);
			editor.commit();
			OnekeyShare oks = new OnekeyShare();
			// Silent sharing is the inverse of showContentEdit; every caller here passes true,
			// which means not silent.
			oks.setSilent(!showContentEdit);
			// The target platform is set only when a name is given.
			if (platformToShare != null) { // 分享平台设置
				oks.setPlatform(platformToShare);
			}
			 oks.setTheme(OnekeyShareTheme.CLASSIC);
			 oks.disableSSOWhenAuthorize();
			oks.setTitle("Lumo直播"); // 分享标题
			oks.setTitleUrl("http://sharesdk.cn"); // 分享标题上的链接
			oks.setText("Lumo直播 就要爱直播"); // 分享文本
			oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
			// Both a remote image URL and the local screenshot path are handed to OnekeyShare.
			oks.setImagePath(picpath);
			Log.i("sharepicuri", picpath);
			oks.setComment("我是测试评论文本"); // 我对此分享的评论
			oks.setSite("ShareSDK");  //分享此内容的网站名称
			oks.setSiteUrl("http://sharesdk.cn"); // 分享此内容的网站地址
			// The room id is passed along with the context when the share is shown.
			oks.show(ctx, roomid);
		}
		
		public String saveImage(Bitmap bmp) {  
		       // The folder sits under the external storage root, and the result of mkdirs is not
		       // checked; a failure surfaces as FileNotFoundException below.
		       File appDir = new File(Environment.getExternalStorageDirectory(), "live91Screenshot");  
		       if (!appDir.exists()) {  
		           appDir.mkdirs();  
		       }  
		       // The file is named after the current millisecond, so two saves within the same
		       // millisecond write to the same file.
		       String fileName = System.currentTimeMillis() + ".jpg";  
		       File file = new File(appDir, fileName);
		       try 
		       {  
		           FileOutputStream fos = new FileOutputStream(file);  
		           // Quality 100 gives the largest JPEG. A null bmp, which mergeBitmap can return,
		           // throws NullPointerException here; that case is caught below with the same
		           // permission toast.
		           bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
		           fos.flush();  
		           fos.close();  
		       } catch (FileNotFoundException e) {  
		           e.printStackTrace();  
		           ToastUtils.showTaost(ctx, "分享失败，请检查存储权限");  
		       } catch (IOException e) {  
		           e.printStackTrace();  
		       } catch (NullPointerException e) {  
		           ToastUtils.showTaost(ctx, "分享失败，请检查存储权限");  
		       }  
		       return file.getPath();  
		    }
		
		private Bitmap mergeBitmap(Bitmap src, Bitmap watermark) 
	    {  
	        // If either bitmap is missing, the source is returned as is, which may itself be null.
	        if (src == null || watermark == null) 
	        {  
	            return src;  
	        }  
	  
	        int sWid = src.getWidth();  
	        int sHei = src.getHeight();  
	        int wWid = watermark.getWidth();  
	        int wHei = watermark.getHeight();  
	        // A source with zero width or height yields null, not a merged image.
	        if (sWid == 0 || sHei == 0) 
	        {  
	            return null;  
	        }  
	        // The watermark is drawn only if it fits inside the source. For a 720x1280 frame and a
	        // 250x250 code, it is drawn at (465, 1025), leaving a 5-pixel margin on the right and
	        // bottom.
	        if (sWid >= wWid && sHei >= wHei)
	        {
		        Bitmap bitmap = Bitmap.createBitmap(sWid, sHei, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图  
		        try 
		        {
			        Canvas cv = new Canvas(bitmap);  
			        // draw src into  
			        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src  
			        // draw watermark into  
			        cv.drawBitmap(watermark, sWid - wWid - 5, sHei - wHei - 5, null);// 在src的右下角画入水印  
			        // save all clip  
			        cv.save(Canvas.ALL_SAVE_FLAG);// 保存  
			        // Restoring right after saving leaves the canvas state unchanged; the two
			        // drawBitmap calls have already written into bitmap.
			        cv.restore();
		        }
		        catch (Exception e)
		        {
					// If drawing fails, null is returned, and saveImage then shows its permission
					// toast.
					e.getStackTrace();
					bitmap = null;
				}
	        	return bitmap; 
	        }
	        else
	        {
	        	return src;
	        }
	    } 
}
