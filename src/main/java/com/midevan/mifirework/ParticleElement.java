/*
 * Models one particle: a point that drifts by its own velocity plus gravity while its alpha fades
 * and its radius shrinks on each update, and it tells its center whenever it is fully faded.
 */
package com.midevan.mifirework;

import android.graphics.PointF;

import java.util.Random;

public class ParticleElement {

	private static final Random rnd = new Random();	//利用する乱数

	private static final String TAG = ParticleElement.class.getSimpleName();

	public final ParticleCenter mParent;

	/* フィールド */
	public PointF mPoint;	//移動時の現在の座標 X,Y
	public int mColor;	//メインカラー
	public int mAlpha;	//透明度
	public int mAlphaD;	//透明度の減算量
	public float mRadius;	//現在の小球の半径
	public float mDX, mDY;
	public float mADX, mADY;

	/* コンストラクタ */
	public ParticleElement(
		ParticleCenter parent,
		float x, float y, int color,
		int alpha, int alphaD,
		float radius){

		mParent = parent;

		mPoint = new PointF(x, y);
		mColor = color;
		mAlpha = alpha;
		mAlphaD = alphaD;
		mRadius = radius;
	}

	/** 外部からのメモリ再利用用初期化 */
	public void init(
		float x, float y, int color,
		int alpha, int alphaD,
		float radius
	){
		mPoint = new PointF(x, y);
		mColor = color;
		mAlpha = alpha;
		mAlphaD = alphaD;
		mRadius = radius;
	}

	/**
	 * 爆発時ループ
	 * 模様を作る
	 */
	public void update(){
		//透明度更新
		mAlpha -= mAlphaD;
		// Once faded it stays at 0 and notifies the center on every later update too, which the
		// center's per-update recount relies on.
		if(mAlpha < 0){
			mAlpha = 0;

			//親にアニメ完了を通知
			mParent.countUpFinished();
		}

		//大きさも変化
		mRadius = (float)(mRadius - 0.06);
		// The radius shrinks by 0.06 per update down to 0.1, so a radius of 5 bottoms out after
		// about 82 updates.
		if(mRadius < 0.1) mRadius = 0.1f;

		mDX += mADX;
		mDY += mADY;

		if(Math.abs(mDX) < 0.1f) mDX = 0.0f;
		// Gravity is added before this check, so with mADY 0.08 a vertical speed between -0.18 and
		// 0.02 ends at 0 and stays 0.
		if(Math.abs(mDY) < 0.1f) mDY = 0.0f;

		mPoint.offset(mDX, mDY);
	}

	/** 速度の乱れ */
	public void randomizeD(float disparse){
		//-disparse/2 から +disparse/2 の間
		mDX = rnd.nextFloat() * disparse - disparse * 0.5f;
		// A disparse of 1.4 gives each axis a speed from -0.7 to +0.7.
		mDY = rnd.nextFloat() * disparse - disparse * 0.5f;
	}

}
