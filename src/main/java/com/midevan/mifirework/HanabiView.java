/*
 * Shows fireworks on a SurfaceView. A background thread draws and advances a fixed pool of 12
 * models at about 25 frames per second. Each finger release launches the first idle model from
 * near the bottom of the screen toward the touch point. The models array is the shared state, and
 * drawing, updating and launching all lock it. Surface callbacks start, resume and stop the
 * thread, onPause and onResume pause and wake it, and surfaceChanged scales the background and dot
 * bitmaps to the screen.
 */
package com.midevan.mifirework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 花火ビュー
 *
 */
public class HanabiView extends SurfaceView implements SurfaceHolder.Callback {

	//コンテキスト
	private final Context mContext;

	//定数
	private final String TAG = "HanabiView";
	public static final int MAX_HANABI = 12;

	//モデル(花火情報)
	private final HanabiModel[] models = new HanabiModel[MAX_HANABI];


	/* BGイメージ関係 */
	private Bitmap mImageBG;

	/* ペイント関係 */
	private final Paint mPaintBall;
	private final Paint mPaintNum;
	private Bitmap mImageCircle;	//丸をWidth分割して小分類用に
	private Bitmap mImageCircleS;	//丸をさらに分割
	private float mBallRadius;	//移動時の小球の半径
	private float mBallRadiusS;	//渦状になった時の小球の半径

	/* スレッド関係 */
	private static final int MAX_FRAME_SKIP = 5;

	/* サーフェイス関係 */
	private final SurfaceHolder mSurfaceHolder;
	private HanabiThread thread;
	/**
	 * Guards mPaused and is the monitor that the paused thread waits on.
	 */
	private final Object mThreadLock = new Object();
	/**
	 * Starts at 1 so that scaling before the first surfaceChanged never asks for a zero-sized
	 * bitmap, which throws.
	 */
	private int mCanvasHeight = 1;	// XXX: Bad smell
	private int mCanvasWidth = 1;	// XXX: Bad smell


	/*
	 * Constructor
	 */
	public HanabiView(Context context
	) {
		super(context);

		mContext = context;

		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		setFocusable(true);

		// Every model starts FINISHED, so all 12 are free.
		for(int i = 0; i < MAX_HANABI; i++){
			models[i] = new HanabiModel();
		}

		Resources res = context.getResources();

		loadBackgroundImage();

		mImageCircle = BitmapFactory.decodeResource(res, R.drawable.circle);

		mPaintBall = new Paint();
		mPaintBall.setAntiAlias(true);
		mPaintBall.setARGB(200, 255, 255, 120);

		mPaintNum = new Paint();
		mPaintNum.setAntiAlias(true);
		mPaintNum.setARGB(200, 255, 255, 255);
		mPaintNum.setShadowLayer(4.0f, 4.0f, 4.0f, 0xFF000000);
		mPaintNum.setTextSize(40.0f);

	}

	/**
	 * 未使用のModelを取得する
	 * @return 花火情報(HanabiModel)
	 */
	private HanabiModel getNextHanabi(){
		HanabiModel m = null;

		//開始されていないモデルを取得する
		for(int i = 0; i < MAX_HANABI; i++){
			// Returns the first idle model, or null when all 12 are busy, in which case the touch
			// launches nothing. The caller holds the models lock, so the status cannot change
			// between this check and init.
			if(models[i].mStatus == HanabiModel.E_STATUS.FINISHED){
				m = models[i];
				break;
			}
		}

		return m;
	}

	/**
	 * 背景イメージの読み込み
	 */
	private void loadBackgroundImage(){
		Resources res = mContext.getResources();

		String selected_bg = Pref.getBackground(getContext().getApplicationContext());

		// The stored value selects the background: "1" and "2" pick two images, and any other
		// value falls back to the third.
		if(selected_bg.equals("1")){
			mImageBG = BitmapFactory.decodeResource(res, R.drawable.kyoto_yakushiji);
		}else if(selected_bg.equals("2")){
			mImageBG = BitmapFactory.decodeResource(res, R.drawable.kobe_meriken);
		}else{
			mImageBG = BitmapFactory.decodeResource(res, R.drawable.waikiki1);
		}
	}

	/*
	 * スレッド関係処理 Start
	 */

	/** Pause Thread (for called from Activity(Main)) */
	public void onPause(){
		if(thread != null){
			thread.doPause();
		}
	}

	/** Resume Thread (for called from Activity(Main)) */
	public void onResume(){
		//Thread起動状態かつsurfaceが作成済みalive状態の場合、Threadを再開
		if(thread != null
			&& mSurfaceHolder != null
			&& !mSurfaceHolder.isCreating()
			&& mSurfaceHolder.getSurface() != null
		) {
			thread.doResume();
		}
	}

	/** Pref変更時の処理(Preferenceの)を読み込み直す */
	public void onPreferenceChanged(){
		Utils.d("onPreferenceChanged");

		//背景イメージを変更する
		loadBackgroundImage();
		// The reloaded image is at its native size, and surfaceChanged only rescales on a size
		// change, so it is scaled to the current canvas here.
		mImageBG = Bitmap.createScaledBitmap(mImageBG, mCanvasWidth, mCanvasHeight, true);
	}

	/**
	 * Thread for drawing
	 */
	public class HanabiThread extends Thread {

		/** フレーム間隔(ミリ秒)(=25Frame/sec, 1/25sec) */
		private static final int FRAME_INTERVAL = 40;

		/** Should this thread run or not. */
		private boolean mRun = false;
		/** Is this thread paused or not. */
		private boolean mPaused = false;

		/** constructor */
		public HanabiThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {
			super();
		}

		/** 基幹メソッド */
		public void setRunning(boolean b) {
			mRun = b;
		}

		public void doPause() {
			synchronized (mThreadLock) {
				// Takes effect at the start of the next loop pass, not in the middle of a frame.
				mPaused = true;
			}
		}

		public void doResume() {
			synchronized (mThreadLock) {
				mPaused = false;
				// Wakes the thread waiting in the pause loop in run.
				mThreadLock.notifyAll();
			}
		}

		@Override
		public void run() {
			//前フレームから持ち越した待ち時間(超過時は負)
			long waitTime = 0;

			//キャンバスの更新や1/25ごとに呼ばれる更新ルーチン
			while (mRun) {
				//DO PAUSE LOOP Start
				synchronized (mThreadLock) {
					while (mPaused) {
						try {
							// wait releases mThreadLock so doResume can take it, and the loop
							// rechecks the flag after every wakeup, including an interrupt.
							mThreadLock.wait();
						} catch (InterruptedException e) {
							//Do nothing.
						}
					}
				}
				//DO PAUSE LOOP End

				Canvas c = null;

				synchronized (mSurfaceHolder) {
					// Adding the carried waitTime shifts the frame's start. A positive leftover
					// from catching up lengthens the next sleep, while a negative one left after
					// the skip cap makes the next frame count as later still.
					long startTime = SystemClock.uptimeMillis() + waitTime;

					try {
						// lockCanvas can return null when the surface is gone; doDraw then draws
						// nothing and nothing is posted.
						c = mSurfaceHolder.lockCanvas();
						synchronized (mSurfaceHolder) {
							doDraw(c, FRAME_INTERVAL);
						}
					} finally {
						if (c != null) {
							mSurfaceHolder.unlockCanvasAndPost(c);
						}
					}

					// The models advance once per pass, after drawing, so each frame shows the
					// state from before this step.
					doUpdate();

					waitTime = FRAME_INTERVAL - (SystemClock.uptimeMillis() - startTime);

					if (waitTime > 0) {
						try {
							Thread.sleep(waitTime);
						} catch (Exception e) {
							//Do nothing.
						}
						waitTime = 0;
					} else {
						//超過した場合は結果的にあとどれだけ計算を飛ばすか
						int skipCount = 0;
						// A late frame is paid back with extra updates and no drawing, 40 ms each,
						// up to five. A 50 ms frame gives -10, one extra update and +30 carried
						// over; a 300 ms frame gives -260, five updates and -60 carried over.
						while (waitTime < 0 && skipCount < MAX_FRAME_SKIP) {
							Utils.d("skipCount=" + skipCount);
							doUpdate();
							waitTime += FRAME_INTERVAL;
							skipCount++;
						}
					}
				}
			}
		}
		/* END Thread 基幹処理 */

		private void doDraw(final Canvas canvas, final int frame_interval){
			if(canvas == null) return;

			//背景の描画
			canvas.drawBitmap(mImageBG, 0, 0, null);

			//花火の描画
			// Drawing, updating and onTouchUp's init all lock models, so a model is never
			// reinitialised mid-frame.
			synchronized(models){

			int i,j,k;
			// Models are drawn from last to first, so lower indices paint over higher ones.
			for(i = MAX_HANABI - 1; i >= 0; i--){

				final HanabiModel m = models[i];
				if(m.mStatus == HanabiModel.E_STATUS.FINISHED)
					continue;

				//中央から外へ
				final int cnt = m.mParticleCenterCount;

				for(j = 0; j < cnt; j++){

					final ParticleCenter pc = m.mParticleCenters[j];
					if(pc.mAlpha > 0){
						mPaintBall.setColor(pc.mColor);
						// setAlpha must come after setColor, since setColor also sets alpha from
						// the color's own channel, which Color.rgb makes opaque.
						mPaintBall.setAlpha(pc.mAlpha);

						if(m.mStatus == HanabiModel.E_STATUS.MOVING){
							//ただの粒
							canvas.drawBitmap(mImageCircle, pc.mPoint.x - mBallRadius, pc.mPoint.y - mBallRadius, mPaintBall);
						}else{
							//中心点
							canvas.drawBitmap(mImageCircleS, pc.mPoint.x - mBallRadiusS, pc.mPoint.y - mBallRadiusS, mPaintBall);
						}
					}


					//要素ループ
					final int cntElements = pc.mParticleCount;
					for(k = 0; k < cntElements; k++){
						final ParticleElement pe = pc.particles[k];

						if(pe.mAlpha <= 0) continue;

						mPaintBall.setColor(pe.mColor);
						mPaintBall.setAlpha(pe.mAlpha);


						if(m.mStatus == HanabiModel.E_STATUS.MOVING){
							canvas.drawCircle(pe.mPoint.x, pe.mPoint.y, pe.mRadius, mPaintBall);
						}else{
							// Type 0 draws dots, type 1 draws a line from each element back to its
							// moving center, and any other type draws both the line and a small
							// dot.
							if(m.mType == 0){
								canvas.drawCircle(pe.mPoint.x, pe.mPoint.y, pe.mRadius, mPaintBall);
							}else if(m.mType == 1){
								canvas.drawLine(pe.mPoint.x, pe.mPoint.y, pc.mPoint.x, pc.mPoint.y, mPaintBall);
							}else{
								canvas.drawLine(pe.mPoint.x, pe.mPoint.y, pc.mPoint.x, pc.mPoint.y, mPaintBall);
								canvas.drawBitmap(mImageCircleS, pe.mPoint.x - mBallRadiusS, pe.mPoint.y - mBallRadiusS, mPaintBall);
							}
						}
					}	//END 要素ループ
				}	//END 中心ループ
			}	//END 花火ループ
			}
		}

		private void doUpdate(){
			// Only launched models advance, since finished ones are skipped.
			synchronized(models){
				//花火更新
				for(int i = MAX_HANABI - 1; i >= 0; i--){
					final HanabiModel m = models[i];
					if(m.mStatus == HanabiModel.E_STATUS.FINISHED)
						continue;

					m.update();
				}
			}
		}


	}

	/*
	 * スレッド関係処理 End
	 */


	/*
	 * サーフェイス関係処理
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Utils.d("surfaceChanged called.");
		// Bitmaps are only rebuilt when the size actually changes.
		if(mCanvasWidth != width || mCanvasHeight != height){
			mCanvasWidth = width;
			mCanvasHeight = height;

			//背景をスクリーンサイズに合わせる
			mImageBG = Bitmap.createScaledBitmap(mImageBG, mCanvasWidth, mCanvasHeight, true);

			//円イメージを作成(円の直径を画面幅の1/30にする)
			mBallRadius = width / 30;
			//サイドのサイズ
			mBallRadiusS = mBallRadius * 0.7f;

			// The bitmaps take the diameter, found by integer division. A 1080 px width gives a 36
			// px circle and a 25 px small circle (from 25.2), then radii of 18 and 12.6 after
			// halving below.
			mImageCircle = Bitmap.createScaledBitmap(mImageCircle, (int)mBallRadius, (int)mBallRadius, true);
			// The small circle is scaled from the circle that was just resized.
			mImageCircleS = Bitmap.createScaledBitmap(mImageCircle, (int)mBallRadiusS, (int)mBallRadiusS, true);
			//半径サイズに
			mBallRadius /= 2;
			mBallRadiusS /= 2;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Utils.d("surfaceCreated called.");
		//Thread起動状態の場合はRESUME(アプリ途中復帰時などに呼ばれる)
		if(thread != null && thread.getState() != Thread.State.TERMINATED){
			thread.doResume();
		}else{
			thread = new HanabiThread(getHolder(), mContext, new Handler());
			thread.setRunning(true);	//Runningに設定
			thread.start();	//Threadを起動
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Utils.d("surfaceDestroyed");
		//Threadを終了する(アプリ終了時 / 復帰時などに呼ばれる。復帰時はsurfaceCreatedで新しく起動)
		thread.setRunning(false);
		// The flag is cleared first and a paused thread is then woken, so it finishes its pass and
		// leaves the loop and join can return.
		thread.doResume();
		try {
			thread.join();
		} catch (InterruptedException e) {
			//Do nothing.
		}
		Utils.d("surfaceDestroyed - Thread stopped.");
	}

	//タッチ処理用
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		switch(event.getAction()){
			// Returning true below keeps the gesture coming to this view, which is needed to
			// receive the up event. A cancelled gesture launches too.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onTouchUp(event);
		}

		return true;
	}

	private void onTouchUp(MotionEvent event){
		float x = event.getX();
		float y = event.getY();
		// h is the distance from the touch to the bottom edge, so y0 = y + h - 40 is always 40 px
		// above the bottom.
		float h = mCanvasHeight - y;
		//押下時間に応じた大きさ(1秒で画面幅分)
		float w = (event.getEventTime() - event.getDownTime()) * mCanvasWidth / 1000L;
		//最小制限最大制限
		if(w > mCanvasWidth * 2) w = mCanvasWidth * 2;
		// Press time in ms is multiplied by width and divided by 1000 in long arithmetic. On a
		// 1080 px screen a 500 ms press gives 540, and the result is capped at 2160 and floored at
		// 40.
		if(w < 40f) w = 40f;

		Utils.d("onTouchUp x=" + x + ", y=" + y + ", h=" + h);

		float y0 = y + h - 40f;
		// The rocket aims 80 px below the touch. If that is not above y0, the target is moved to 1
		// px above the start so the climb height stays positive.
		float y1 = y + 80f;
		//座標修正
		if(y0 <= y1) y1 = y0 - 1f;

		final PointF from = new PointF(x, y0);
		final PointF to = new PointF(x, y1);

		try{
			//各種モデルの更新
			HanabiModel m;
			// Finding and initializing happen under one lock, so the draw thread never sees a
			// half-initialized model.
			synchronized(models){
				m = getNextHanabi();
				if(m != null){
					m.init(from, to, w);
				}
			}
		}catch(Exception e){
			Utils.d(e.getMessage());
		}

	}

}
