/*
 * Simulates one firework: a rocket rises, then bursts into 30 particle centers, and each center
 * trails up to 20 elements. init places the rocket, picks a random color and draw type, and sets
 * MOVING. Each update moves the rocket, and once its upward speed is spent explode switches to
 * EXPLODING and scatters the centers. Faded elements report to their center, and the center
 * reports to this model through countUpFinished. The model turns FINISHED, and can be launched
 * again, when every active center reports within one update.
 */
package com.midevan.mifirework;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.Random;

public class HanabiModel {

	/** メインモデル */
	public ParticleCenter[] mParticleCenters;

	/** 利用する乱数 */
	private static final Random rnd = new Random();

	/** 中心パーティクル数 */
	public static final int MAX_PCENTER_COUNT = 30;

	/** カラー種別 */
	private static int[] arrColors = new int[] {
		Color.rgb(0x40, 0x60, 0xFF), 
		Color.rgb(0xFF, 0x40, 0x40), 
		Color.rgb(0xFF, 0xE7, 0x73), 
		Color.rgb(0xFF, 0x80, 0x20)
	};

	/**
	 * ステータス種別
	 */
	public enum E_STATUS {
		MOVING,
		EXPLODING,
		FINISHED
	}
	


	/* 定数 */
	private final String TAG = "HanamiModel";

	/* フィールド */
	public PointF mPointFrom;	//起点 X,Y
	public PointF mPointTo;		//終点 X,Y
	public float mRadiusMoving;	//移動時の小球の半径
	public float mRadiusExploding;	//爆発時の小球の半径
	public float mRadiusCur;	//現在の小球の半径
	public PointF mPointCur;	//移動時の現在の座標 X,Y
	public int mColor;	//メインカラー
	public int mType;	//表示タイプ 0=circle 1=line 2=mix
	public float mDX, mDY;
	public float mADX, mADY;
	public int mParticleCenterCount;	//有効な中心数
	public int mFinishedCount;	//完了数カウンタ
	public E_STATUS mStatus;	//現在のステータス

	/** コンストラクタ */
	public HanabiModel(){
		mParticleCenters = new ParticleCenter[MAX_PCENTER_COUNT];

		// Starting FINISHED marks the model as free and keeps the view from drawing it while the
		// centers array is still empty.
		mStatus = HanabiModel.E_STATUS.FINISHED;
	}

	/**
	 * 開始位置の設定
	 * @param ptFrom 開始点(nullだと例外)
	 * @param ptTo 目的地地点(nullだと開始点の150px上)
	 * @param radius 仕上がりの半径
	 */
	public void init(PointF ptFrom, PointF ptTo, float radius) throws Exception {
		if(ptFrom == null){
			throw new Exception("ptFrom must not be null.");
		}
		if(ptTo == null){
			ptTo = new PointF(ptFrom.x, ptFrom.y - 150);
		}

		mPointFrom = new PointF(ptFrom.x, ptFrom.y);
		mPointTo = new PointF(ptTo.x, ptTo.y);
		mPointCur = new PointF(ptFrom.x, ptFrom.y);

		mRadiusMoving = 1.6f + rnd.nextFloat() * 2.4f;  //移動時の小球の半径(1.6-4)
		mRadiusCur = mRadiusMoving;
		// The burst radius is only used through its square root, as the centers' speed: a radius
		// of 500 gives 100 here and a speed of 10.
		mRadiusExploding = radius * 0.2f;
		mColor = arrColors[rnd.nextInt(arrColors.length)];
		mType = rnd.nextInt(3);

		mStatus = HanabiModel.E_STATUS.MOVING;

		//線移動する
		mDX = rnd.nextFloat() * 2.0f - 1.0f; // -1to+1
		// Launch speed grows with the square root of the climb height, so ptFrom.y must be greater
		// than ptTo.y. A 150 px rise gives about -12.25 - 8 = -20.25 px per update, and with
		// gravity 0.8 the rocket bursts after 31 updates.
		mDY = (float)Math.sqrt(ptFrom.y - ptTo.y) * -1 - 8;

		mADX = 0.0f;
		mADY = 0.8f;

		// New centers are built on every launch, all at the start point in the rocket color, each
		// with no released elements.
		for(int i = 0; i < MAX_PCENTER_COUNT; i++){
			mParticleCenters[i] = new ParticleCenter(this, mPointFrom.x, mPointFrom.y, mColor,
				255, 6, mRadiusCur);
		}
		// Only the first center follows the rocket, and it lays a trail of up to 20 elements.
		mParticleCenterCount = 1;
		mFinishedCount = 0;
	}

	/** 座標の更新 */
	public void update(){
		if(mStatus == E_STATUS.FINISHED){
			return;	//処理なし
		}

		//現在座標を更新する
		mPointCur.offset(mDX, mDY);

		if(mStatus == E_STATUS.MOVING){
			//全中心を移動させる
			for(int i = 0; i < mParticleCenterCount; i++){
				mParticleCenters[i].moveTo(mPointCur.x, mPointCur.y);
			}

			//毎回足される加速度
			mDX += mADX;
			mDY += mADY;

			// mDY only passes 4 after gravity has stopped the rise and the rocket has begun to
			// fall a little.
			if(mDY > 4.0f){
				//爆発状態へ
				explode();
			}
		}else if(mStatus == E_STATUS.EXPLODING){
			// A finished center reports on every update, so the tally is counted per update.
			mFinishedCount = 0;
			for(int i = 0; i < mParticleCenterCount; i++){
				mParticleCenters[i].update();
			}

			mRadiusCur *= 1.1f;
		}
	}

	/** 中心を爆発させる */
	public void explode(){
		mStatus = E_STATUS.EXPLODING;
		mDX = 0.0f;
		mDY = 0.0f;
		mADY = 0.0f;
		mADX = 0.0f;

		// All 30 centers become active. Centers other than the first start with no elements and
		// release one per update at their own position, so they draw trails as they fly.
		mParticleCenterCount = MAX_PCENTER_COUNT;
		mFinishedCount = 0;

		//メインループ
		for(int i = 0; i < mParticleCenterCount; i++){
			ParticleCenter pc = mParticleCenters[i];

			// The center fades by 8 per update, so alpha 255 reaches 0 after 32 updates.
			pc.init(mPointCur.x, mPointCur.y, pc.mColor,255, 8, pc.mRadius);
			// Every center flies off at the same speed in a random direction, which together forms
			// a ring.
			pc.randomizeCircle((float)Math.sqrt(mRadiusExploding));

			pc.mADX = 0.0f;
			pc.mADY = 0.12f;

			//要素ループ
			for(int j = 0; j < ParticleCenter.MAX_PARTICLE_COUNT; j++){
				final ParticleElement pe = pc.particles[j];
				// Element radius is 2 to 5 and alpha is 55 to 254.
				final float element_r = rnd.nextFloat() * 3.0f + 2.0f;
				final int element_a = rnd.nextInt(200) + 55;

				pe.init(mPointCur.x, mPointCur.y, pc.mColor, element_a, 6, element_r);
				pe.randomizeD(1.4f);

				pe.mADX = 0.0f;
				pe.mADY = 0.08f;
			}
		}
	}

	/** 完了要素数をカウントアップ */
	public void countUpFinished(){
		// Elements can fade out while the rocket rises, because moveTo also updates them; those
		// reports are ignored so the model cannot finish early.
		if(mStatus == E_STATUS.MOVING) return;

		mFinishedCount++;
		// mFinishedCount is reset on each exploding update, so this needs every active center to
		// report within that one update.
		if(mFinishedCount >= mParticleCenterCount){
			mStatus = E_STATUS.FINISHED;
			return;
		}
	}
}
