package com.midevan.mifirework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that the animation rests on, in HanabiModel, ParticleCenter and ParticleElement.
 */
@RunWith(RobolectricTestRunner.class)
public class HanabiModelTest {

	@Test
	public void initNeedsAStartAndAimsANullTarget150pxAbove() throws Exception {
		HanabiModel m = new HanabiModel();
		assertThrows(Exception.class, () -> m.init(null, new PointF(0, 0), 40));
		assertEquals(HanabiModel.E_STATUS.FINISHED, m.mStatus);

		m.init(new PointF(10, 500), null, 40);
		assertEquals(new PointF(10, 350), m.mPointTo);
		assertEquals(HanabiModel.E_STATUS.MOVING, m.mStatus);
		assertEquals(1, m.mParticleCenterCount);
	}

	@Test
	public void burstComesOnceTheRiseSlowsPast4pxAndReportsWhileRisingAreIgnored() throws Exception {
		HanabiModel m = new HanabiModel();
		// A rise of 100 px starts at -18 px an update and slows by 0.8: past 4 on the 28th update.
		m.init(new PointF(100, 1000), new PointF(100, 900), 500);
		for(int i = 0; i < 27; i++){
			m.update();
			m.countUpFinished();
		}
		assertEquals(HanabiModel.E_STATUS.MOVING, m.mStatus);

		m.update();
		assertEquals(HanabiModel.E_STATUS.EXPLODING, m.mStatus);
		assertEquals(HanabiModel.MAX_PCENTER_COUNT, m.mParticleCenterCount);
		// sqrt(500 * 0.2) = 10 px an update outward.
		ParticleCenter pc = m.mParticleCenters[5];
		assertEquals(10f, Math.hypot(pc.mDX, pc.mDY), 0.001f);
	}

	@Test
	public void sparksReleaseOneElementAnUpdateFadeAndTheModelReturnsToThePool() throws Exception {
		HanabiModel m = new HanabiModel();
		m.init(new PointF(100, 1000), new PointF(100, 900), 500);
		m.explode();
		ParticleCenter pc = m.mParticleCenters[5];
		for(int i = 1; i <= ParticleCenter.MAX_PARTICLE_COUNT; i++){
			pc.update();
			assertEquals(i, pc.mParticleCount);
		}
		// 255 falling 8 an update is spent after 32 updates.
		for(int i = ParticleCenter.MAX_PARTICLE_COUNT; i < 32; i++){
			pc.update();
		}
		assertEquals(0, pc.mAlpha);
		for(ParticleElement pe : pc.particles){
			assertTrue(pe.mAlpha >= 0);
			assertTrue(pe.mRadius >= 0.1f);
		}

		for(int updates = 0; m.mStatus != HanabiModel.E_STATUS.FINISHED && updates < 300; updates++){
			m.update();
		}
		assertEquals(HanabiModel.E_STATUS.FINISHED, m.mStatus);
	}
}
