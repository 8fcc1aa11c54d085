/*
 * Shows a full-screen dialog that lays an image over either a live camera preview or a supplied
 * background image, then saves the composed view as a JPEG and passes its path on. The static
 * show/close pair keeps at most one instance in a static field. show hands a pipe-separated
 * parameter string to the constructor. onCreate then builds the layout, adds the background and
 * overlay panels, and either loads the background image or opens camera 0. Taking a picture swaps
 * the preview for a scaled, rotated still in the background panel. The done button snapshots the
 * content panel, writes it under the writable path, dismisses the dialog and hands the path, or
 * null on failure, to WJUtils.ardialogCallback.
 */
package wj.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WJARCameraDialog extends Dialog {
	/**
	 * Single live instance; show closes any earlier one first, and dismiss clears the field again.
	 */
	private static WJARCameraDialog dialog = null;
	public static void close() {
		if (dialog != null) {
            dialog.dismiss();
			dialog = null;
		}
	}
	/**
	 * Returns false without building a dialog when the string is null or empty; otherwise the
	 * whole string becomes the constructor's params, so only its first field is the overlay file
	 * name.
	 */
	public static boolean show(Context context, Uri bgImageUri, String popImageFileName) {
		WJARCameraDialog.close();
		if (popImageFileName != null && popImageFileName.length() != 0) {
			dialog = new WJARCameraDialog(context, bgImageUri, popImageFileName);
			dialog.show();
			return true;
		}
		WJLog.LOGD("show arcamera: params is null.");
		return false;
	}
	
	
	
//////////////////////////////////////////////////////////////////////////////////
	
	private WJCameraPreview cameraPreview;
	/**
	 * Non-null only between a successful Camera.open and the next releaseCamera or failed setup.
	 */
	private Camera camera;
	private WJImageViewPanel bgImagePanel;
	private WJImageViewPanel popImagePanel;
	
	/**
	 * Filled in onCreate before loadCamera runs, because the preview and still sizing divide by
	 * and into these.
	 */
	private int	screenWidth;
	private int	screenHeight;
	private Uri backgroundImageUri		= null;
	private String popImageFileName		= null;		
	/**
	 * Defaults apply when params has fewer than five fields: the overlay is touchable and the
	 * background is not.
	 */
	private boolean popImageTouchAble	= true;
	private boolean popImageFullscreen	= false;
	private boolean bgImageTouchAble	= false;
	private boolean bgImageFullscreen	= false;
	private boolean haveFrame			= false;
	
	// params: popImageFile|popTouchable|popFullscreen|bgTouchable|bgFullscreen[|haveFrame], flags are "1" for true
	public WJARCameraDialog(Context context, Uri bgImageUri, String params) {
		super(context, R.style.wj_dialog_style);
		backgroundImageUri = bgImageUri;
		// split takes a regex, so the pipe is escaped. For example "pop.png|0|1|1|1" gives an
		// overlay that is not touchable but is fullscreen, and a background that is touchable and
		// therefore never fullscreen.
		String[] params_arr = params.split("\\|");
		if (params_arr.length >= 5) {
			popImageFileName	= params_arr[0];
			popImageTouchAble	= "1".equals(params_arr[1]);
			popImageFullscreen	= !popImageTouchAble && "1".equals(params_arr[2]);
			bgImageTouchAble	= "1".equals(params_arr[3]);
			bgImageFullscreen	= !bgImageTouchAble && "1".equals(params_arr[4]);
			if (params_arr.length >= 6) {
				haveFrame = "1".equals(params_arr[5]);
			}
		} else {
			// With fewer than five fields only the first is used and every flag keeps its default,
			// so a bare file name works.
			popImageFileName	= params_arr[0];
		}
	}
	
    @Override
	public void dismiss() {
    	// Frees the camera before the window goes; the preview view is left attached (false) since
    	// the whole layout is discarded anyway.
    	releaseCamera(false);
    	bgImagePanel = null;
    	if (popImagePanel != null) {
    		popImagePanel = null;
    	}
    	super.dismiss();
    	// Clearing the static handle here also covers dismissals from the back and done buttons,
    	// so a later close finds nothing to dismiss.
    	dialog = null;
	}
    
	private void loadBackgroundImage() {
		loadBackgroundImage(null);
	}
	/**
	 * Swaps the take button for done, since a static image needs no capture; a file path wins over
	 * the background Uri, and with neither the panel stays hidden.
	 */
	private void loadBackgroundImage(String fileName) {
		ImageButton btnCameraTake = (ImageButton)findViewById(R.id.btnCameraTake);
		ImageButton btnCameraDone = (ImageButton)findViewById(R.id.btnCameraDone);
		btnCameraTake.setVisibility(View.INVISIBLE);
		btnCameraDone.setVisibility(View.VISIBLE);
		
		if (fileName != null) {
			Drawable bgDrawable = Drawable.createFromPath(fileName);
			bgImagePanel.setImageDrawable(bgDrawable);
			bgImagePanel.setVisibility(View.VISIBLE);
		} else if (backgroundImageUri != null) {
			bgImagePanel.setImageURI(backgroundImageUri);
			bgImagePanel.setVisibility(View.VISIBLE);
		}
	}
	
	
	private int openedCameraNo = 0;
	private void loadCamera(int cameraNo) {
		ImageButton btnCameraTake = (ImageButton)findViewById(R.id.btnCameraTake);
		ImageButton btnCameraDone = (ImageButton)findViewById(R.id.btnCameraDone);
		
		// Frees any camera opened earlier and detaches its preview view, so switching cameras
		// starts from a clean panel.
		releaseCamera(true);
		int numberOfCameras = Camera.getNumberOfCameras();
		String deviceModel = WJUtils.getDeviceModel();
		boolean device_kindle_fire = "Kindle Fire".equals(deviceModel) || "KFOT".equals(deviceModel);
		// Devices reporting no camera, and two specific device models, skip the camera and fall
		// back to the background image.
		if (numberOfCameras == 0 || device_kindle_fire) {
			btnCameraTake.setVisibility(View.INVISIBLE);
			btnCameraDone.setVisibility(View.VISIBLE);
			loadBackgroundImage();
			return;
		}

		// An out-of-range index falls back to camera 0.
		if (cameraNo >= numberOfCameras) {
			cameraNo = 0;
		}
		openedCameraNo = cameraNo;
		try {
			camera = Camera.open(cameraNo);
			// The picture size, not the preview size, sets the aspect ratio; in portrait its width
			// and height are swapped because the display is turned 90 degrees (270 on one model).
			Camera.Size previewSize = camera.getParameters().getPictureSize();
			int w = 0, h = 0;
			if (!WJUtils.isLandscape()) {
				if (WJUtils.isFireKFJWI()) {
					camera.setDisplayOrientation(270);
				} else {
					camera.setDisplayOrientation(90);
				}
				w = previewSize.height;
				h = previewSize.width;
			} else {
				if (WJUtils.isFire89()) {
					camera.setDisplayOrientation(180);
				}
				w = previewSize.width;
				h = previewSize.height;
			}
			
			// Uses the larger ratio so the preview fills the screen and overflows on one axis.
			// Example: screen 1080x1920, w=3000, h=4000 gives ratios 0.36 and 0.48, so height is
			// 1920 and width 1440.
			double w_ratio = (double)screenWidth/(double)w;
			double h_ratio = (double)screenHeight/(double)h;
			int preview_w = 0, preview_h = 0;
			if (w_ratio > h_ratio) {
				preview_w = screenWidth;
				preview_h = (int)((double)h * w_ratio);
			} else {
				preview_h = screenHeight;
				preview_w = (int)((double)w * h_ratio);
			}
			
			cameraPreview = new WJCameraPreview(getContext(), camera);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Equal margins centre the preview; when it overflows they go negative, e.g.
			// (1080-1440)/2 = -180 on each side, cropping it evenly.
			params.setMargins((screenWidth-preview_w)/2, (screenHeight-preview_h)/2, (screenWidth-preview_w)/2, (screenHeight-preview_h)/2);
			cameraPreview.setLayoutParams(params);
			
			RelativeLayout preview = (RelativeLayout)findViewById(R.id.cameraPreviewPanel);
			preview.addView(cameraPreview);
			
			btnCameraTake.setVisibility(View.VISIBLE);
			btnCameraDone.setVisibility(View.INVISIBLE);
			
			// releaseCamera hides the switch button on every call, so it is shown again here only
			// on multi-camera devices.
			if (numberOfCameras > 1) {
				findViewById(R.id.btnCameraSwitch).setVisibility(View.VISIBLE);
			}
		} catch (Exception exception) {
			WJLog.LOGD("open camera:" + exception.getMessage());
			// A camera that opened but could not be set up is freed, so it is not left locked
			// without a preview.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			btnCameraTake.setVisibility(View.INVISIBLE);
			btnCameraDone.setVisibility(View.VISIBLE);
			loadBackgroundImage();
			return ;
		}
	}
	
	/**
	 * With rmCameraView false the preview view stays attached; the capture callback passes
	 * bgImageTouchAble, so after a shot the view is removed only when the background is touchable.
	 */
	private void releaseCamera(boolean rmCameraView) {
		findViewById(R.id.btnCameraSwitch).setVisibility(View.INVISIBLE);
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			// Relies on cameraPreview being set whenever camera is, which loadCamera keeps by
			// releasing the camera when setup fails.
			cameraPreview.stopPreview();
		}
		if (cameraPreview != null && rmCameraView) {
			RelativeLayout preview = (RelativeLayout)findViewById(R.id.cameraPreviewPanel);
			preview.removeView(cameraPreview);
			cameraPreview = null;
		}
	}
	
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		
		Window window = getWindow();		
		setContentView(R.layout.wjcamera_layout);
		
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        Point size = WJUtils.getScreenSize();
        p.width = size.x;
        p.height = size.y;
		window.setAttributes(p);
 
		screenWidth = size.x;
		screenHeight= size.y;
		// 一些设置
		setCanceledOnTouchOutside(false);
		
		// 返回按钮
		ImageButton btnCameraBack = (ImageButton)findViewById(R.id.btnCameraBack);
		btnCameraBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 拍照按钮
		ImageButton btnCameraTake = (ImageButton)findViewById(R.id.btnCameraTake);
		btnCameraTake.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageButton btnCameraTake = (ImageButton)findViewById(R.id.btnCameraTake);
				// Disabled at once so a second tap cannot start another takePicture while the
				// first is still running.
				btnCameraTake.setEnabled(false);
				camera.takePicture(null, null, new Camera.PictureCallback() {
					
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {	
						findViewById(R.id.btnCameraTake).setVisibility(View.INVISIBLE);
						
						Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length);

						boolean isLandscape = WJUtils.isLandscape();
						float src_w = 0f, src_h = 0f;
						// In portrait the decoded dimensions are swapped because the still is
						// rotated 90 degrees before display.
						if (!isLandscape) {
							src_w = realImage.getHeight();
							src_h = realImage.getWidth();
						} else {
							src_w = realImage.getWidth();
							src_h = realImage.getHeight();
						}
						// The larger scale makes the still cover the screen, matching the fill
						// rule used for the preview.
						float scale = Math.max(screenWidth/src_w, screenHeight/src_h);
						Matrix matrix=new Matrix();
						Camera.CameraInfo info = new Camera.CameraInfo();
						Camera.getCameraInfo(openedCameraNo, info);
						final boolean isFire89 = WJUtils.isFire89();
						final int _r = isFire89 ? -1 : 1;
						// Front-camera stills are mirrored with a negative x scale, then rotated
						// by the same device-specific angles used for the preview orientation.
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							matrix.setScale(-scale, scale);
							if (!isLandscape) {
								if (WJUtils.isFireKFJWI()) {
									matrix.postRotate(-90);
								} else {
									matrix.postRotate(90);
								}
							} else if (isFire89){
								matrix.postRotate(_r*180);
							}
						} else {
							matrix.setScale(scale, scale);
							if (!isLandscape) {
								matrix.postRotate(90);
							}
						}
						// Scale and rotation are applied in one pass; the decoded original is
						// recycled right after, since only the transformed copy is shown.
						Bitmap bt = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, true); 
						realImage.recycle();
						bgImagePanel.setImageBitmap(bt);
						bgImagePanel.setVisibility(View.VISIBLE);
						// The camera is freed once the still is on screen, and only then is the
						// done button exposed.
						releaseCamera(bgImageTouchAble);
						findViewById(R.id.btnCameraDone).setVisibility(View.VISIBLE);
					}
				});
			}
		});
		
		// 完成按钮
		ImageButton btnCameraDone = (ImageButton)findViewById(R.id.btnCameraDone);
		btnCameraDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageButton)findViewById(R.id.btnCameraDone)).setEnabled(false);
				// The toolbar and gesture hint are hidden before the drawing cache is built, so
				// they do not appear in the saved image.
				findViewById(R.id.toolbarCameraBottom).setVisibility(View.INVISIBLE);
				findViewById(R.id.imageViewCameraGesture).setVisibility(View.INVISIBLE);
				RelativeLayout dialogPanel = (RelativeLayout)findViewById(R.id.cameraContent);
				dialogPanel.setDrawingCacheEnabled(true);
				dialogPanel.buildDrawingCache();   
				Bitmap screenBitmap = dialogPanel.getDrawingCache();  
				String fileName = WJUtils.getWriteablePath() + "screenshot2cpp.jpg";
				
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(fileName);
					if (null != fos) {
						screenBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
						fos.close();
						fos = null;
					}
					screenBitmap.recycle();
	            }  
	            catch (Exception e) 
	            {
	            	// On any failure the callback receives null instead of a path.
	            	fileName = null;
	            	WJLog.LOGD("save screenshot error:" + e.getMessage());
	            } finally {
	            	if (fos != null) {
						try {fos.close();} catch (IOException e) {e.printStackTrace();} 
	            	}
	            }
		    	dialogPanel.destroyDrawingCache();
		    	dialogPanel.setDrawingCacheEnabled(false);
			    // dismiss runs before the callback, so the callback never sees this dialog still
			    // live.
			    dismiss();
			    WJUtils.ardialogCallback(fileName);
			}
		});
		
		// 切换摄像头
		findViewById(R.id.btnCameraSwitch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles between indices 0 and 1; loadCamera releases the current camera before
				// opening the other.
				if (openedCameraNo == 0) {
					loadCamera(1);
				} else {
					loadCamera(0);
				}
			}
		});
		
		RelativeLayout dialogPanel = (RelativeLayout)findViewById(R.id.cameraContent);
		bgImagePanel = new WJImageViewPanel(getContext());
		bgImagePanel.setVisibility(View.INVISIBLE);
		// Inserting two positions below the top keeps the panel's last two children above it; the
		// overlay later uses the same rule, which places it above the background.
		dialogPanel.addView(bgImagePanel, dialogPanel.getChildCount()-2);
		
		// A supplied background Uri means no camera is opened at all.
		if (backgroundImageUri != null) {
			loadBackgroundImage();
		} else {
			loadCamera(0);
		}
		if (popImageFileName != null) {
			popImagePanel = new WJImageViewPanel(getContext());
			Bitmap bmp = BitmapFactory.decodeFile(popImageFileName);  
			popImagePanel.setImageBitmap(bmp);
			dialogPanel.addView(popImagePanel, dialogPanel.getChildCount()-2);
		}
		
		((ImageView)findViewById(R.id.imageViewCameraGesture)).bringToFront();
		bgImagePanel.setEnabled(bgImageTouchAble);
		popImagePanel.setEnabled(popImageTouchAble);
		// CENTER_CROP scales the image evenly until it fills the panel, cropping the overflow.
		if (bgImageFullscreen) {
			bgImagePanel.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (popImageFullscreen) {
			popImagePanel.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (haveFrame) {
			ImageButton btnCameraFrame = (ImageButton)findViewById(R.id.btnCameraFrame);
			btnCameraFrame.setVisibility(View.VISIBLE);
			btnCameraFrame.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HorizontalScrollView view = ((HorizontalScrollView)findViewById(R.id.camera_frame_scrollview));
					int viewHeight = 0;
					// Toggles the frame strip, giving it 100dp when shown and zero height when
					// hidden, so it takes no space.
					if (view.getVisibility() == View.INVISIBLE) {
						view.setVisibility(View.VISIBLE);
						viewHeight = 100;
					} else {
						view.setVisibility(View.INVISIBLE);
						viewHeight = 0;
					}
					view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,WJUtils.dip2px(getContext(), viewHeight)));
				}
			});
			
			LinearLayout frameLayout = (LinearLayout)findViewById(R.id.camera_frame_layout);
			AssetManager am = getContext().getAssets();
			// The empty default means a missing or unreadable asset folder yields no frame icons.
			String[] icons = {};
			try {
				icons = am.list("frame/icons");
			} catch (IOException ex) {}
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					WJUtils.dip2px(getContext(), 110),
					ViewGroup.LayoutParams.WRAP_CONTENT
					);
			for (String name : icons) {
				ImageView imageView = new ImageView(getContext());
				try {
					InputStream icon = am.open("frame/icons/"+name);
					imageView.setImageBitmap(BitmapFactory.decodeStream(icon));
					icon.close();
				} catch (IOException ex) {continue;}
				// Each icon's tag points to the same-named file under frame/frames, so icons and
				// frames must share file names.
				imageView.setTag("frame/frames/" + name);
				imageView.setLayoutParams(params);
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String imgName = (String)v.getTag();
						AssetManager assetManager = getContext().getAssets();
						ImageView selectedImg = ((ImageView)findViewById(R.id.camera_frame_image));
						// The frame view is made visible before loading, so a failed open leaves
						// it showing its previous image.
						selectedImg.setVisibility(View.VISIBLE);
						try {
							InputStream frame = assetManager.open(imgName);
							selectedImg.setImageDrawable(Drawable.createFromStream(frame, imgName));
							frame.close();
						} catch (IOException ex) {}
					}
				});
				frameLayout.addView(imageView);
			}
		}
	}
}
