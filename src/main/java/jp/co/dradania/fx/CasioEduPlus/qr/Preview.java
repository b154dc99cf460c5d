/*
 * Shows a camera preview on a surface and decodes QR codes from single preview frames with a
 * decoder shared by every instance, passing each result to a registered listener. startCamera
 * opens the camera, sizes the preview, starts it and arms a one-shot frame callback. Each decoded
 * or failed frame re-arms that callback or asks for autofocus, whose callback re-arms it in turn,
 * so frames are pulled one at a time until the camera is stopped or closed. Codes whose mark
 * starts with "S" carry a hex header with part number, part count and an identifier, and a
 * per-view array tracks seen parts so repeats are not reported. A one-second timer stops the
 * camera and shows a timeout dialog on the hosting QRActivity when nothing has been read for 30
 * seconds, and closeCamera, also run when the surface is destroyed, releases camera and timer.
 */
package jp.co.dradania.fx.CasioEduPlus.qr;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.adobe.mobile.Analytics;
import com.example.qrdensosample.denso.DecodeResult;
import com.example.qrdensosample.denso.Decoder;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.dradania.fx.CasioEduPlus.R;

public class Preview extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {
    /**
     * Failed decodes are retried with a new frame while tryCount is at most this value; the next
     * failure asks for autofocus instead.
     */
    private static final int TRY_PREVIEW = 3;//プレビューの再トライ回数

    /**
     * Minimum gap, in whole seconds, between two autofocus starts; compared against
     * lastAutofocusTime, which is also kept in seconds.
     */
    private static final long AUTOFOCUS_INTERVAL_SEC = 1;

    /**
     * Static, so every Preview shares the one decoder created by the first init call.
     */
    private static Decoder mDecoder;

    private Camera mCamera;

    private Context context = null;

    /**
     * Computed once per view by setOptimalPreviewSize and reused on later calls.
     */
    private Camera.Size optimalPreviewSize;

    private boolean isPreviewing = false;

    /**
     * Frame dimensions passed to the decoder, stored swapped: x holds the camera height and y the
     * camera width.
     */
    private Point mPreviewSize;

    private int tryCount;//プレビュー呼び出し回数

    private long lastAutofocusTime;

    private QRCodeListener qrCodeListener;//QRコードリスナー

    /**
     * Bound to the looper of the thread that constructs the view; the timer posts its timeout
     * check here so the dialog is shown on that thread.
     */
    private Handler handler = new Handler();

    public boolean destroyCamera;
    /**
     * Daemon timer for the read timeout; stopCamera cancels it, closeCamera cancels and clears it,
     * and startCamera creates a new one.
     */
    private Timer timer = null;//タイマー
    /**
     * Start of the timeout window, reset by startCamera and by every successful decode, so the
     * timeout counts from the last read.
     */
    private long startPreviewTime = 0;//タイマー
    /**
     * 3000 * 10 = 30000 ms, the time without a read before the timeout dialog.
     */
    private int qrReadTime = 3000 * 10;//read time
    /**
     * Set once the timeout has fired so the dialog is shown only once until startCamera clears it.
     */
    private boolean qrReadFlg = false;//QRコード読み取り済みか

    /**
     * One slot per part of the current sequence; a non-null slot means that part number has
     * already been reported.
     */
    private String[] sequenceCode = null;

    /**
     * -1 means no sequence is in progress.
     */
    private int sequenceUnique = -1;//連結QRの識別値

    //デバッグ環境試用にスケールする
    private float decodeTimeScale = 1000;

    private long decodeDate = 0;


    //-----４．オートフォーカスを行う---------------------------
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Whether or not focus succeeded, one more frame is requested, so decoding resumes
            // after every focus attempt.
            mCamera.setOneShotPreviewCallback(previewCallback);
        }
    };

    //-----３．撮影画像のQRコードを読み取る-------------------------
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Any exception while decoding or parsing, such as a header that is not hex or a part
            // number past the array made for that identifier, is logged and handled as a failed
            // frame by asking for autofocus.
            try {
                Log.i("onPreviewFrame", "デコード開始");

                // mPreviewSize.x and y hold height and width, so the decoder receives the
                // dimensions in that swapped order.
                DecodeResult decResult = mDecoder.decodeYuv(data, mPreviewSize.x, mPreviewSize.y);

                Log.i("onPreviewFrame", "デコード終了");

                System.gc();

                Log.i("onPreviewFrame", "GC");

                // Status 0 is a successful read, status 2 is reported to the listener as a
                // failure, and every other status leads to a retry or autofocus.
                if (decResult.getStatus() == 0) {//QRコード判別
                    startPreviewTime = System.currentTimeMillis();//読み取り完了時、タイマーを0にする

                    String decodedData = decResult.getFoundQRCodeString();
                    boolean isSequence = false;
                    boolean isDuplicate = false;
                    int sequenceCount = -1;//生成回数
                    int sequenceNumber = -1;//生成番号
                    int unique = -1;

                    // 生成回数QRコードの解析
                    if (decResult.getCodeMark().startsWith("S")) {
                        // Header example: "12AB..." gives part number 0x1 = 1, part count 0x2 + 1
                        // = 3 and identifier 0xAB = 171, and the payload starts at index 4.
                        sequenceNumber = Integer.parseInt(decodedData.substring(0, 1), 16);
                        sequenceCount = Integer.parseInt(decodedData.substring(1, 2), 16) + 1;

                        int last = Integer.parseInt(decodedData.substring(2, 4), 16);
                        decodedData = decodedData.substring(4);

                        if (sequenceUnique == -1) {
                            sequenceUnique = last;//識別値初期化

                            Log.i("onPreviewFrame", "連結QR初期化");
                        }

                        // A part with a different identifier starts a new array, and later
                        // parts are compared against that new set.
                        if (sequenceCode == null || sequenceUnique != last) {
                            sequenceCode = new String[sequenceCount];
                            sequenceUnique = last;

                            Log.i("onPreviewFrame", "パリティ違い");
                        }

                        // unique stays -1 for codes without the "S" mark, as do sequenceNumber and
                        // sequenceCount.
                        isSequence = true;
                        unique = last;

                        //重複の判別
                        if (sequenceCode[sequenceNumber] != null) {
                            isDuplicate = true;//重複

                            Log.i("onPreviewFrame", "既存連結QR");

                        } else {
                            Log.i("onPreviewFrame", "新規連結QR");

                            sequenceCode[sequenceNumber] = "a";//ダミーデータ
                        }
                    } else {
                        // A plain code ends any sequence in progress, so the next sequence part
                        // starts a fresh array.
                        sequenceCode = null;//初期化
                        sequenceUnique = -1;
                    }

                    //onQRCodeFound
                    if (qrCodeListener != null) {
                        // Repeated parts are dropped silently, but the frame callback below is
                        // still re-armed so scanning continues.
                        if (!isDuplicate) {
                            qrCodeListener.onQRCodeFound(decodedData, isSequence, sequenceNumber, sequenceCount, unique, true);
                        }
                    }

                    // A successful read resets the failure count, so the next failure retries with
                    // a new frame before autofocus is tried.
                    tryCount = 0;//プレビュー呼び出し回数クリア

                    //プレビュー再開
                    mCamera.setOneShotPreviewCallback(previewCallback);
                } else if (decResult.getStatus() == 2) {
                    if (qrCodeListener != null) {
                        // data is null and the numbers are zero here; isSuccess false tells the
                        // listener the read failed.
                        qrCodeListener.onQRCodeFound(null, false, 0, 0, 0, false);
                    }
                } else {
                    // Starting from 0, four failed frames each re-arm the callback and raise
                    // tryCount to 4; the fifth failure calls requestAutoFocus.
                    if (tryCount > TRY_PREVIEW) {
                        //オートフォーカス
                        requestAutoFocus();

                    } else {
                        //プレビュー再開
                        mCamera.setOneShotPreviewCallback(previewCallback);

                        //プレビュー呼び出し回数カウントUP
                        tryCount++;
                    }
                }
            } catch(Exception e) {
                // getMessage can be null, and Log.e rejects a null message.
                Log.e("onPreviewFrame", String.valueOf(e.getMessage()));

                requestAutoFocus();
            }
        }
    };

    public Preview(Context context) {
        super(context);
        // Both constructors run init; the decoder is only created if no earlier instance made it.
        init(context);

        destroyCamera = false;
    }

    //-----------------------------------------------------------
    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //-------------------------------------------------------
    //-----１．プレビュー初期化----------------------
    private void init(Context context) {
        Log.i("init", "開始");

        try {
            //１．デコーダ初期化
            if (mDecoder == null) {
                mDecoder =  new Decoder();
            }

            this.context = context;

            SurfaceHolder holder = getHolder();
            holder.addCallback(this);
            // Push buffers lets the camera write frames straight to the surface.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            tryCount = 0;//プレビュー呼び出し回数カウントはじめ

            startPreviewTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("init", "終了");
    }

    //-----２．ＳurfaceHolder を生成---------------------
    public void surfaceCreated(SurfaceHolder holder) {
        // NOP
    }

    /**
     * The camera is always released when the surface goes away, so startCamera must be called
     * again once a new surface exists.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("surfaceDestroyed", "開始");

        //カメラを閉じる
        closeCamera();

        Log.i("surfaceDestroyed", "終了");
    }

    /**
     * Only rebinds an already open camera to the changed surface and reapplies the preview size;
     * it never opens the camera.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.i("surfaceChanged", "開始");

        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);

                setOptimalPreviewSize();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.i("surfaceChanged", "終了");
    }

    /**
     * カメラを開く
     */
    private void openCamera(SurfaceHolder holder) {
        // Does nothing if a camera is already open. On an exception the error is logged and
        // mCamera keeps whatever state was reached, possibly null.
        if (mCamera == null) {
            Log.i("openCamera", "開始");

            int cameraId = -1;

            try {
                int cameraCount = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                for (int i = 0; i < cameraCount; i++) {
                    Camera.getCameraInfo(i,  cameraInfo);
                    // Takes the first camera reporting back or front facing; Camera.open() is the
                    // fallback when none does.
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                        || cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraId = i;
                        break;
                    }
                }
                if (cameraId >= 0) {
                    mCamera = Camera.open(cameraId);
                } else {
                    mCamera = Camera.open();
                }
                SurfaceHolder h = (holder == null) ? getHolder() : holder;
                mCamera.setPreviewDisplay(h);

                //カメラ向き
                int degrees = 90;

                // Fixed 90-degree rotation of the displayed preview.
                mCamera.setDisplayOrientation(degrees);

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Preview.openCamera", "err:" + e.getMessage());
            }

            Log.i("openCamera", "終了");
        }
    }

    //-----１．カメラをオープンする----------------------------
    public void startCamera() {
        // Opens the camera if needed; when it is already previewing, the else branch only re-arms
        // the frame callback.
        openCamera(getHolder());
        try {
            if (mCamera != null && !isPreviewing) {
                Log.i("startCamera", "開始");

                //プレビュー画像の設定
                setOptimalPreviewSize();

                qrReadFlg = false;//読み取り済みクリア

                // Marked before startPreview so a second call goes to the else branch instead of
                // starting another timer.
                isPreviewing = true;
                mCamera.startPreview();

                //次回プレビュー入力待ち
                mCamera.setOneShotPreviewCallback(previewCallback);

                startPreviewTime = System.currentTimeMillis();//読み取りタイマー初期化

                // Starting above TRY_PREVIEW makes the first failed frame go straight to
                // requestAutoFocus.
                tryCount = TRY_PREVIEW + 1;//初回の読み取り失敗でオートフォーカスする
                // Set one interval in the past so that first autofocus request passes the interval
                // check.
                lastAutofocusTime = (System.currentTimeMillis()) / 1000L - AUTOFOCUS_INTERVAL_SEC;

                timer = new Timer(true);
                // Runs after 1 ms and then every 1000 ms; the check itself is posted to handler.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        //QRコード読み取り時間制限
                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The context must be a QRActivity for the dialog cast
                                        // below to succeed.
                                        if (System.currentTimeMillis () - startPreviewTime > qrReadTime && !qrReadFlg) {
                                            qrReadFlg = true;//複数の判別防止

                                            //プレビュー終了
                                            stopCamera();

                                            //Analytics送信
                                            putAppNameAnalytics("QR読取タイムアウト");

                                            ((QRActivity)context).showDialog(context.getString(R.string.QR_SCAN_FAILURE_TITLE),
                                                                             context.getString(R.string.QR_SCAN_FAILURE_TIMEOUT_MESSAGE));
                                        }
                                    }
                                }
                        );
                    }
                }, 1, 1000L);

                Log.d("Preview.startCamera", "end");
            } else {
                try {
                    Log.d("Preview.startCamera", "setPreview");

                    //次回プレビュー入力待ち
                    mCamera.setOneShotPreviewCallback(previewCallback);
                } catch (Exception e) {
                    Log.d("Preview.startCamera", "err:" + e.getMessage());

                    e.printStackTrace();
                }

                Log.i("startCamera", "終了");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the camera open so startCamera can restart it; the cancelled timer is replaced on that
     * restart.
     */
    public void stopCamera() {
        Log.i("stopCamera", "開始");

        try {
            if (mCamera != null && isPreviewing) {
                isPreviewing = false;

                //プレビュー停止
                mCamera.stopPreview();

                if (timer != null) {
                    timer.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("stopCamera", "終了");
    }

    /**
     * destroyCamera is set even when no camera is open.
     */
    public void closeCamera() {
        Log.i("closeCamera", "開始");

        try {
            destroyCamera = true;

            if (mCamera != null) {
                //プレビュー停止
                mCamera.setOneShotPreviewCallback(null);
                mCamera.stopPreview();
                isPreviewing = false;

                //開放する
                mCamera.release();
                mCamera = null;

                // Cleared so decoding cannot use a size from the released camera;
                // setOptimalPreviewSize sets it again.
                mPreviewSize = null;

                //タイマー終了
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();

            try {
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                // NOP
            }
        }

        Log.i("closeCamera", "開始");
    }

    /**
     * Picks and applies a size only the first time; afterwards it just refreshes mPreviewSize from
     * the cached size.
     */
    public void setOptimalPreviewSize() {
        if (mCamera != null) {
            if (optimalPreviewSize == null) {
                Log.i("setOptimalPreviewSize", "開始");

                Camera.Parameters parameters = mCamera.getParameters();

                //デイスプレイの解像度を取得
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int width  = dm.widthPixels;
                // Display width and height in pixels, usually portrait here, for example 1080 by
                // 1920.
                int height = dm.heightPixels;

                //端末ディスプレイに適当なプレビューサイズを取得
                optimalPreviewSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), width, height);

                parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);

                mCamera.setParameters(parameters);
            }

            setPreviewSize(optimalPreviewSize);

            Log.i("setOptimalPreviewSize", "終了");
        }
    }

    /**
     * Returns null when no camera is open.
     */
    public Camera.Size getPreviewSize() {
        if (mCamera != null) {
            return mCamera.getParameters().getPreviewSize();
        }

        return null;
    }
    /*
     * ディスプレイにフィットするプレビューを求める
     */
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        // The target is display height over width while candidates use width over height, so a
        // portrait display is matched against landscape camera sizes; 1080x1920 gives 1.778, which
        // 1920x1080 matches exactly while 640x480 (1.333) is 0.444 away and skipped.
        final double ASPECT_TOLERANCE = 0.25;
        double targetRatio = (double) height / width;

        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;

        // 縦横比が近いサイズのうち最大のものを選ぶ
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (optimalSize == null || size.width * size.height > optimalSize.width * optimalSize.height) {
                optimalSize = size;
            }
        }

        // If no size is within tolerance, the largest landscape or square size wins, starting from
        // the first listed size.
        if (optimalSize == null) {
            optimalSize = sizes.get(0);

            for (Camera.Size size : sizes) {
                if (size.height > size.width) {
                    continue;
                }

                if (size.width * size.height > optimalSize.width * optimalSize.height) {
                    optimalSize = size;
                }
            }
        }

        return optimalSize;
    }

    /**
     * Height and width are swapped into the Point; see mPreviewSize.
     */
    private void setPreviewSize(Camera.Size size) {
        mPreviewSize = new Point(size.height, size.width);
    }


    public QRCodeListener getOnQRCodeFoundListener() {
        return qrCodeListener;
    }

    /**
     * Passing null stops reports; decoding and re-arming continue regardless.
     */
    public void setOnQRCodeFoundListener(QRCodeListener qrCodeListener) {
        this.qrCodeListener = qrCodeListener;
    }

    /**
     * At most one focus start per AUTOFOCUS_INTERVAL_SEC; inside that interval a new frame is
     * requested and tryCount grows instead.
     */
    public void requestAutoFocus() {
        try {
            if (mCamera != null) {
                long time = (System.currentTimeMillis()) / 1000L;

                if (time - lastAutofocusTime >= AUTOFOCUS_INTERVAL_SEC) {
                    Log.i("requestAutoFocus", "開始");

                    // Cancels any focus in progress before starting a new one.
                    mCamera.cancelAutoFocus();
                    mCamera.autoFocus(autoFocusCallback);

                    lastAutofocusTime = time;

                    // After focusing, four more frame retries happen before autofocus is asked for
                    // again.
                    tryCount = 0;

                    Log.i("requestAutoFocus", "終了");
                } else {
                    //プレビュー再開
                    mCamera.setOneShotPreviewCallback(previewCallback);

                    tryCount++;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMaxZoom() {
        Camera.Parameters cameraParams = mCamera.getParameters();
        // Returns 0 when the camera reports no zoom support.
        return cameraParams.isZoomSupported() ? cameraParams.getMaxZoom() : 0;
    }

    public int getZoom() {
        Camera.Parameters cameraParams = mCamera.getParameters();
        return cameraParams.getZoom();
    }

    public void setZoom(int zoom) {
        if (mCamera != null) {
            Camera.Parameters cameraParams = mCamera.getParameters();
            if (cameraParams != null) {
                // A zoom above the maximum is ignored, but the parameters are still written back.
                if (zoom <= cameraParams.getMaxZoom()) cameraParams.setZoom(zoom);
                mCamera.setParameters(cameraParams);
            }
        }
    }

    /**** QRコード読み取りListener *****/
    public interface QRCodeListener {
        /**
         * For sequence parts data has the four-character header removed; for plain codes the three
         * numbers are -1, and for a failed read data is null, the numbers are 0 and isSuccess is
         * false.
         */
        public void onQRCodeFound(String data, boolean isSequence, int sequenceNumber, int sequenceCount, int unique, boolean isSuccess);
    }

    //Analytics送信
    public void putAppNameAnalytics(String appName) {
        Analytics.trackState(appName, null);
    }

    //連結QRコードの初期化
    public void resetSequenceCode() {
        // Unlike sequenceInit, this keeps sequenceUnique, so the next part's identifier is still
        // compared against the old set.
        sequenceCode = null;
    }

    //カメラStop
    public void stopOneShotPreviewCallback() {
        // Stops further frames without stopping the preview; startCamera or requestAutoFocus
        // re-arms it.
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
        }
    }

    /**
     * Clears both the parts array and the identifier, so the next "S" part starts a new sequence
     * whatever its identifier.
     */
    public void sequenceInit() {
        sequenceCode = null;//初期化
        sequenceUnique = -1;
    }

    /**
     * Unused by the focus requests in this class, which pass the autoFocusCallback field instead.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // NOP
    }
}
