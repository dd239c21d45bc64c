/*
 * Scans codes from the camera preview and returns what it found to the fragment that started it.
 * actionStart keeps the calling MainActivity in a static field and starts this screen for a
 * result. onResume opens the camera, and preview starts once both the camera and the surface
 * exist. Each frame comes through a one-shot callback, is decoded with zxing on the main thread,
 * and the callback is then re-armed. A found id is either added to a deduplicated list in batch
 * mode or sent as a query through MainActivity, whose reply arrives through the ChooseCarListener
 * methods.
 */
package zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gpstest1.MainActivity;
import com.example.gpstest1.R;
import com.example.listener.ChooseCarListener;
import com.example.util.Constant;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码装车. Decodes camera preview frames (NV21) with zxing on the main thread.
 * "normalFix": the scanned id is looked up with 1107/"51" and the reply is returned with result
 * code 12 and "strArr". "liandongFix": distinct ids are collected and 完成 returns them with result
 * code 22 and "resultlist".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, ChooseCarListener, View.OnClickListener {

	/** Static, set only by actionStart, as in the other screens opened from a fragment. */
	private static MainActivity mActivity;
	private String departCode, type;
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Together with a non-null camera this decides whether startPreview can run; it is true
	 * between surfaceCreated and surfaceDestroyed.
	 */
	private boolean hasSurface = false;
	/** Preview size used when the camera reports none. */
	private int previewWidth = 640, previewHeight = 480;
	/**
	 * One reader serves every frame; its format hints are set once in onCreate and it is reset
	 * after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	/** True while a "51" query is outstanding; frames are ignored meanwhile. */
	private boolean querying = false;
	private TextView resultText;
	/**
	 * Distinct ids in scan order, filled only in batch mode; the adapter displays this same list.
	 */
	private final ArrayList<String> idList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	// 启动扫描页面, 结果以请求码 11 回到 fragment
	public static void actionStart(Fragment fragment, Context context,
			String departCode, String type) {
		// context must be a MainActivity, or the cast throws ClassCastException.
		mActivity = (MainActivity) context;
		Intent intent = new Intent(context, CaptureActivity.class);
		intent.putExtra("departCode", departCode);
		intent.putExtra("type", type);
		fragment.startActivityForResult(intent, 11);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		MainActivity.activityList.add(this);
		departCode = getIntent().getStringExtra("departCode");
		type = getIntent().getStringExtra("type");
		resultText = (TextView) findViewById(R.id.capture_result);
		findViewById(R.id.capture_back).setOnClickListener(this);
		findViewById(R.id.capture_finish).setOnClickListener(this);
		// adapter is created only here, and onScanned uses it only in batch mode.
		if (isBatch()) {
			((TextView) findViewById(R.id.capture_title)).setText("联动装车");
			findViewById(R.id.capture_batch).setVisibility(View.VISIBLE);
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, idList);
			((ListView) findViewById(R.id.capture_list)).setAdapter(adapter);
		}
		holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		holder.addCallback(this);
		// QR 码和常见条形码
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
				BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
				BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
				BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
		reader.setHints(hints);
	}

	private boolean isBatch() {
		return Constant.LIANDONGFIXTYPE.equals(type);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			MyToast.showTextToast(this, "无法打开相机");
			finish();
			return;
		}
		// 单次回调: 每帧处理完后再要下一帧 (onPreviewFrame)
		camera.setOneShotPreviewCallback(this);
		// When the surface already exists, as after a pause, preview starts here; otherwise
		// surfaceCreated starts it.
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			boolean portrait = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
			// Portrait rotations turn the on-screen preview 90 degrees; the frame bytes keep the
			// sensor orientation, which is why decode also tries a rotated copy.
			camera.setDisplayOrientation(portrait ? 90 : 0);
			Camera.Parameters p = camera.getParameters();
			if (p != null && p.getPreviewSize() != null) {
				previewWidth = p.getPreviewSize().width;
				previewHeight = p.getPreviewSize().height;
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			LogUtil.d("dfy", "CaptureActivity startPreview " + e);
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// 回复不再送到后台的页面
		if (mActivity != null) {
			mActivity.setChooseCarListener(null);
		}
		// Cleared so scanning after a return can query again, since the listener for any
		// outstanding reply was just removed.
		querying = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainActivity.activityList.remove(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (!hasSurface) {
			hasSurface = true;
			if (camera != null) {
				startPreview();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
	}

	// 一帧预览 (NV21), 在主线程解码
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		String id = decode(data, cam);
		if (id != null && id.trim().length() > 0) {
			onScanned(id.trim());
		}
		// Re-armed only while the camera is open and the screen is not finishing; after onPause
		// camera is null and the chain stops until onResume arms it again.
		if (camera != null && !isFinishing()) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	private String decode(byte[] data, Camera cam) {
		int w = previewWidth, h = previewHeight;
		// The size is read from the camera for each frame, falling back to the size from
		// startPreview or the 640x480 default.
		Camera.Parameters p = cam != null ? cam.getParameters() : null;
		if (p != null && p.getPreviewSize() != null) {
			w = p.getPreviewSize().width;
			h = p.getPreviewSize().height;
		}
		// Only the first w*h bytes, the NV21 luminance plane, are read; a shorter buffer is
		// skipped.
		if (data == null || data.length < w * h) {
			return null;
		}
		Result r = decode(new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false));
		if (r == null) {
			// 竖屏时条形码在帧里是竖的, 转 90 度再试
			byte[] rotated = new byte[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Clockwise turn: pixel (x, y) moves to row x, column h-1-y of an image h
					// wide; with w 4 and h 2, data index 0 lands at rotated index 1.
					rotated[x * h + h - 1 - y] = data[y * w + x];
				}
			}
			r = decode(new PlanarYUVLuminanceSource(rotated, h, w, 0, 0, h, w, false));
		}
		return r != null ? r.getText() : null;
	}

	private Result decode(LuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			// Reset after every attempt, found or not, so one attempt's state does not carry into
			// the next.
			reader.reset();
		}
	}

	private void onScanned(String id) {
		if (isBatch()) {
			// 联动装车: 只收集不同的终端
			if (!idList.contains(id)) {
				idList.add(id);
				adapter.notifyDataSetChanged();
				resultText.setText("已扫描: " + id);
				MyToast.showTextToast(this, "已扫描: " + id);
			}
			return;
		}
		if (querying) {
			return;
		}
		resultText.setText("已扫描: " + id);
		if (!MainActivity.p_bLinkCenterON || mActivity == null) {
			MyToast.showTextToast(this, "网络连接中断,不能查询");
			return;
		}
		// 与选取终端相同的查询 1107/"51"
		querying = true;
		// Registered before sending, so the reply reaches getCardata or a failure callback, and
		// each of these clears querying.
		mActivity.setChooseCarListener(this);
		mActivity.InitTemp();
		mActivity.ClientSendBcCommData(1107, "51", "", id, "", "", "", "", "", "", "",
				departCode, "", "", "", "", "", "", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_back:
			finish();
			break;
		case R.id.capture_finish:
			// With nothing scanned the fragment gets RESULT_CANCELED and no extras.
			if (idList.isEmpty()) {
				setResult(RESULT_CANCELED);
			} else {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("resultlist", new ArrayList<String>(idList));
				setResult(22, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	// 查到终端数据, 带回装车页面
	@Override
	public void getCardata(String[] data) {
		querying = false;
		Intent intent = new Intent();
		intent.putExtra("strArr", data);
		setResult(12, intent);
		finish();
	}

	@Override
	public void getShowCardata() {
	}

	@Override
	public void showNodata() {
		// Failure replies only toast, so the screen stays open and the next scan can query again.
		querying = false;
		MyToast.showTextToast(this, "无此终端数据");
	}

	@Override
	public void hasBinded() {
		querying = false;
		MyToast.showTextToast(this, "该终端已装车");
	}

	@Override
	public void showDepartNodata() {
		querying = false;
		MyToast.showTextToast(this, "该终端不属于当前部门");
	}
}
