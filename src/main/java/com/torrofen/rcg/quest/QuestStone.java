package com.torrofen.rcg.quest;

import org.andengine.util.math.MathUtils;

public class QuestStone {
	public int type;
	// angle of gems in the stone of field (from 0 to 3, 0 - normal orientation)
	public int angle;
	public int star;

	// gems[0] - up, gems[1] - right, gems[2] - down, gems[3] - left
	public int[] gems = new int[4];	
	// just saved properties for this instance of stone
	protected int colorCount, emptyGemCount;
	protected float[] typeDistribution;
	protected float emptyGemChance;
	// random orientation in field (0, 1, 2, 3)
	public int internal_angle;

	public QuestStone() {}
	
	public QuestStone(int colorCount, float emptyGemChance, int emptyGemCount, float[] distribution) {
		super();
		this.colorCount = colorCount;
		this.emptyGemChance = emptyGemChance;
		this.emptyGemCount = emptyGemCount;
		this.typeDistribution = distribution;
		initGems();
		initType();
		internal_angle = (int) (Math.random() * 4);
	}
	
	public static QuestStone generateBigStone(int colorCount, int type) {
		QuestStone qs = new QuestStone();
		qs.colorCount = colorCount;
		
		for(int i = 0; i < 4; i++) qs.gems[i] = -1;

		qs.type = type;
		// the only colored gem is on one of the two outer sides of this part of the big stone
		int side = 0;
		switch(type) {
		case -4:
			side = MathUtils.RANDOM.nextInt(2) == 0 ? 2 : 3;
			break;
		case -3:
			side = MathUtils.RANDOM.nextInt(2) == 0 ? 1 : 2;
			break;
		case -2:
			side = MathUtils.RANDOM.nextInt(2) == 0 ? 0 : 1;
			break;
		case -1:
			side = MathUtils.RANDOM.nextInt(2) == 0 ? 3 : 0;
			break;
		}
		qs.gems[side] = MathUtils.RANDOM.nextInt(colorCount);

		return qs;
	}
	
	public void initGem(int i) {
		int color = MathUtils.RANDOM.nextInt(colorCount);
		if (color == gems[i]) {
			color = (color + 1) % colorCount;
		}
		gems[i] = color;
	}
	
	public void initType() {
        float r = MathUtils.RANDOM.nextFloat();
        for (int i = 0; i < typeDistribution.length; i++) {
			if (r < typeDistribution[i]) {
	            type = i;
				return;
			}
		}
        type = 1;
	}

	public void initGems() {
		int emptyGem = emptyGemCount;
		int forbiddenColor = -2;
		for (int i = 0; i < 4; i++) {
			int color;
			if (emptyGem > 0 && MathUtils.RANDOM.nextFloat() < emptyGemChance) {
				color = -1;
				emptyGem--;
				gems[i] = color;
			} else {
				color = MathUtils.RANDOM.nextInt(colorCount);
				if (color == forbiddenColor) {
					color = (color + 1) % colorCount;
				}
				
				if (i == 1 || i == 2) {
					// a color repeated among the previous gems is not used again
					for (int j = 0; j < i; j++) {
						if (gems[j] == color) {
							forbiddenColor = color;
							break;
						}
					}
				}
				gems[i] = color;
			}
		}
		
	}
	
	public void setStar(int pStar) {
		star = pStar;
	}
	
	public void rotate(boolean cw) {
		angle = (angle + (cw ? 1 : -1) + 4) % 4;
		
		int tmp;
		if(cw) {
			tmp = gems[3];
			gems[3] = gems[2];
			gems[2] = gems[1];
			gems[1] = gems[0];
			gems[0] = tmp;
		} else {
			tmp = gems[3];
			gems[3] = gems[0];
			gems[0] = gems[1];
			gems[1] = gems[2];
			gems[2] = tmp;
		}
	}
}
