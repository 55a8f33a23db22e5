/*
 * Shows a QR code for the URL given through setWebUrl, drawn at full screen width above a caption,
 * and hides the bottom bar for as long as its view exists. setWebUrl has to run before
 * onCreateView, because createImage reads url while the view is being built. onDestroyView shows
 * the bottom bar again, matching the hide done in onCreateView.
 */
package com.example.freeproject.fragment.home;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.fragment.BaseFragment;
import com.gdtfair.app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ShareORFrament extends BaseFragment {
	
	/**
	 * Side length of the square QR bitmap in pixels, set from the screen width in onCreateView
	 * before createImage uses it.
	 */
	int QR_WIDTH ;
	int QR_HEIGHT;
	
	String url = null;
	LinearLayout layout = null;

	TextView text = null;

	public void setWebUrl(String url) {
		Log.i("water",url);
		this.url = url;
	}

	class VSWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		
		text = new TextView(getActivity());
		
		QR_WIDTH = getResources().getDisplayMetrics().widthPixels*1;
		QR_HEIGHT =QR_WIDTH;
		
		getNavigationController().getBottonBar().setVisibility(View.GONE);

		ImageView iv = new ImageView(getActivity());
		// A null bitmap, from an empty URL or a failed encode, leaves the ImageView blank while
		// the caption still shows.
		iv.setImageBitmap(createImage());
		layout.addView(iv);
		iv.setPadding(0, 20, 0, 0);
		text.setText(getString(R.string.my_share_qr1));
		layout.addView(text, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		text.setTextColor(Color.BLACK);
		text.setTextSize(16.f);
		text.setPadding(0, 20, 0, 0);
		return layout;
	}

	@Override
	public void reLoadView() {

	}
	/**
	 * Encodes url as a QR_CODE BitMatrix of QR_WIDTH by QR_HEIGHT with UTF-8 as character set,
	 * then copies it into an ARGB_8888 bitmap pixel by pixel. Returns null for an empty URL or
	 * when encoding throws WriterException.
	 */
	private Bitmap createImage()  {  
        try {  
            String contents = url.toString();  
            if (contents == null || "".equals(contents) || contents.length() < 1) {  
               return null;
            } 
            
            QRCodeWriter writer = new QRCodeWriter();  
            // This first encode, made without hints, feeds only the size printed below; the bitmap
            // is drawn from the second encode.
            BitMatrix martix = writer.encode(contents, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);  
              
            System.out.println("w:" + martix.getWidth() + "h:" + martix.getHeight());  
              
              
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();  
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");  
            BitMatrix bm = new QRCodeWriter().encode(contents,  
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);  
            // Row-major buffer: module (x, y) goes to index y * QR_WIDTH + x, so with QR_WIDTH
            // 1080 the module at (3, 2) lands at 2 * 1080 + 3 = 2163. Set modules become opaque
            // black and the rest opaque white.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];  
                  
                for (int y = 0; y < QR_HEIGHT; y++) {  
                    for (int x = 0; x < QR_WIDTH; x++) {  
                       if(bm.get(x, y))  {
                    	   pixels[y * QR_WIDTH + x] = 0xff000000; 
                       }
                       else {
                    	   pixels[y * QR_WIDTH + x] = 0xffffffff; 
                    }
                }  
            }    
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);  
            // The stride equals QR_WIDTH because the rows of the buffer have no padding between
            // them.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);  
              
            return bitmap;  
        } catch (WriterException e) {  
            e.printStackTrace();  
        }  
          
        return null;  
    }  

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the hide done in onCreateView once this view is torn down.
		getNavigationController().getBottonBar().setVisibility(View.VISIBLE);
	}

	@Override
	public void setNavigation() {
		
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		setCentreText(getString(R.string.my_share_qr), null);
		getNavigationController().reSetNavigationEnd();
	}
}
