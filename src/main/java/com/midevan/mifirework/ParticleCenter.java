/*
 * Models one burst center: a point with its own velocity, gravity and fading alpha, plus a pool of
 * 20 elements released one per step at the center's current position. The owning model calls
 * moveTo while rising and update after the burst. Elements report fading out through
 * countUpFinished, which passes a full count on to the model.
 */
package com.midevan.mifirework;

import android.graphics.PointF;

import java.util.Random;

public class ParticleCenter {

	private static final Random rnd = new Random();	//利用する乱数

	public static final int MAX_PARTICLE_COUNT = 20; //要素パーティクル数

	private static final String TAG = ParticleCenter.class.getSimpleName();

	/* フィールド */
	public HanabiModel mParent;
	public PointF mPoint;	//移動時の現在の座標 X,Y
	public int mColor;	//メインカラー
	public int mAlpha;	//透明度
	public int mAlphaD;	//透明度の推移
	public float mRadius;	//現在の小球の半径
	public float mDX, mDY;
	public float mADX, mADY;

	//要素数
	public ParticleElement[] particles;
	/**
	 * Number of released elements; it only grows, up to 20, and init does not reset it.
	 */
	public int mParticleCount = 0;
	/**
	 * Starts at -1. It counts elements at zero alpha, and update resets it to 0 every update.
	 */
	public int mFinishedCount = -1;

	/*コンストラクタ*/
	public ParticleCenter(HanabiModel parent, float x, float y, int color, int alpha, int alphaD, float radius){
		particles = new ParticleElement[MAX_PARTICLE_COUNT];

		mParent = parent;
		mPoint = new PointF(x, y);
		mColor = color;
		mAlpha = alpha;
		mAlphaD = alphaD;
		mRadius = radius;

		for(int i = 0; i < MAX_PARTICLE_COUNT; i++){
			final float element_r = rnd.nextFloat() * 1.2F + 1.8F;
			// Elements start with the center's alpha and fade rate and a drift of up to 0.5 per
			// axis; their position is set when they are released.
			particles[i] = new ParticleElement(this, 0.0F, 0.0F, mColor, mAlpha, mAlphaD, element_r);
			particles[i].randomizeD(1.0F);
		}
	}

	/** 外部からのメモリ再利用用初期化 */
	public void init(float x, float y, int color, int alpha, int alphaD, float radius){
		mPoint = new PointF(x, y);
		mColor = color;
		mAlpha = alpha;
		mAlphaD = alphaD;
		mRadius = radius;
	}

	/** 移動時 */
	public void moveTo(float x, float y){
		mPoint.set(x, y);

		//各パーティクルを移動させる(渦状に)
		if(mParticleCount < MAX_PARTICLE_COUNT){
			// Releases the next element at this point, so the elements form a trail along the
			// path.
			particles[mParticleCount].mPoint.set(mPoint);
			mParticleCount++;
		}
		for(int i = 0; i < mParticleCount; i++){
			particles[i].update();
		}
	}

	/**
	 * 爆発時ループ
	 * 模様を作る
	 */
	public void update(){
		//各パーティクルを更新

		if(mParticleCount < MAX_PARTICLE_COUNT){
			particles[mParticleCount].mPoint.set(mPoint);
			mParticleCount++;
		}
		// Reset before the elements update, because each finished element reports again on every
		// update.
		mFinishedCount = 0;

		for(int i = 0; i < mParticleCount; i++){
			particles[i].update();
		}

		//中心点更新
		mAlpha -= mAlphaD;
		if(mAlpha < 0) mAlpha = 0;

		mDX += mADX;
		mDY += mADY;

		// Speeds under 0.1 in size snap to zero, but gravity of 0.12 exceeds that, so a stopped
		// center still starts falling.
		if(Math.abs(mDX) < 0.1f) mDX = 0.0f;
		if(Math.abs(mDY) < 0.1f) mDY = 0.0f;

		mPoint.offset(mDX, mDY);

	}

	/** 完了数を更新 */
	public void countUpFinished(){
		mFinishedCount++;

		// With all released elements faded, the count reaches this once per update.
		if(mFinishedCount >= mParticleCount){
			mParent.countUpFinished();
		}
	}

	/** 速度の乱れ */
	public void randomizeD(float disparse){
		//-disparse/2 から +disparse/2 の間
		mDX = rnd.nextFloat() * disparse - disparse * 0.5f;
		mDY = rnd.nextFloat() * disparse - disparse * 0.5f;
	}

	/** 角度を意識した拡散 */
	public void randomizeCircle(float radius){
		// nextInt(359) gives whole degrees from 0 to 358, and radius is the speed. At 90 degrees
		// and speed 10 this gives mDX near 0 and mDY 10, straight down on screen.
		int angle = rnd.nextInt(359);

		double radian = Math.toRadians(angle);

		mDX = (float)Math.cos(radian) * radius;
		mDY = (float)Math.sin(radian) * radius;
	}
}
