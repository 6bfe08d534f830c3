import javax.microedition.midlet.MIDlet;

public class Platoon extends MIDlet
{
	class RenderThread extends Thread 
	{
		private final Platoon platoon = Platoon.this;

		// Integer square root by Newton's method
		public int isqrt(int value)
		{
			// Zero and negative inputs return early, so value / guess never divides by zero.
			if (value < 0)
				return 0;
			else if (value == 0)
				return 0;
			else
			{
				int guess = value;
				while (true)
				{
					// Newton step; the estimates fall towards the root and stop once they no
					// longer shrink. For 10: 10, 5, 3, 3, so it returns 3.
					int next = (guess + value / guess) >> 1;
					if (next >= guess)
						return next;
					guess = next;
				}
			}
		}

		public void updateTiles(int x, int z, int obstacle)
		{
			if (obstacle == 1)
			{
				for (int i = 0; i < platoon.entityCount; i++)
				{
					// Positions are divided by 60 to get tile indices; this matches units within
					// one tile on each axis.
					if (platoon.actionType[i] == 0 && platoon.barWidth[i] > -1 && Math.abs(x - platoon.posX[i]/60) < 2 && Math.abs(z - platoon.posY[i]/60) < 2)
					{
						if(platoon.barWidth[i] > -1)
							platoon.barWidth[i]-= 24;
						
						platoon.reloadTimer[i] = 3;
						
						if (platoon.barWidth[0] < 0)
							platoon.actionCooldown = 2;
					}

					if (platoon.actionType[i] > 0 && platoon.actionType[i] < 8 && Math.abs(x - platoon.entityX[i]/60) < 2 && Math.abs(z - platoon.entityY[i]/60) < 2 && platoon.alive[i] > 0)
					{
						platoon.alive[i] = 0;
						platoon.ammoCount++;

					}
				}
			}
			else
			{

				// Tile 58 is reset to 53 before the range checks below, which then leave it at 53.
				if (platoon.map[x][z] == 58)
				{
					platoon.weaponBonus = 0;
					platoon.map[x][z] = 53;
				}
				if (platoon.map[x][z] > 0 && (platoon.map[x][z] < 8))
					platoon.map[x][z] = 5;

				if (platoon.map[x][z] == 0)
					platoon.map[x][z] = 53;

				if (platoon.map[x][z] > 30 && platoon.map[x][z] < 55 && platoon.map[x][z] != 47)
					platoon.map[x][z] = 53;
				if(platoon.map[x][z] == 86 || platoon.map[x][z] == 87)
					platoon.map[x][z] = 53;

					// update the four neighbouring tiles
					if (platoon.map[x-1][z] > 34 && platoon.map[x-1][z] < 55 && platoon.map[x-1][z] != 47)
						platoon.map[x-1][z] = 54;
					if (platoon.map[x-1][z] == 0)
						platoon.map[x-1][z] = 54;

					if (platoon.map[x+1][z] > 34 && platoon.map[x+1][z] < 55 && platoon.map[x+1][z] != 47)
						platoon.map[x+1][z] = 54;
					if (platoon.map[x+1][z] == 0)
						platoon.map[x+1][z] = 54;

					if (platoon.map[x][z-1] > 34 && platoon.map[x][z-1] < 55 && platoon.map[x][z-1] != 47)
						platoon.map[x][z-1] = 54;
					if (platoon.map[x][z-1] == 0)
						platoon.map[x][z-1] = 54;

					if (platoon.map[x][z+1] > 34 && platoon.map[x][z+1] < 55 && platoon.map[x][z+1] != 47)
						platoon.map[x][z+1] = 54;
					if (platoon.map[x][z+1] == 0)
						platoon.map[x][z+1] = 54;
			}
		}

		public void rotateUnit(int unitId, int col)
		{
			if (unitId > 4)
			{
				int i = (platoon.posX[col] - platoon.entityX[unitId]);
				int j = (platoon.posY[col] - platoon.entityY[unitId]);
				if (i > j * 2)
				{
					if (i > -j / 2)
					{
						if (i > -j * 2)
							platoon.facing[unitId] = 12;
						else
							platoon.facing[unitId] = 9;
					}
					else if (i > j / 2)
					{
						platoon.facing[unitId] = 6;
					}
					else
					{
						platoon.facing[unitId] = 3;
					}
				}
				else
				{
					if (i > -j / 2)
					{
						if (i > j / 2)
							platoon.facing[unitId] = 15;
						else
							platoon.facing[unitId] = 18;
					}
					else if (i > -j * 2)
					{
						platoon.facing[unitId] = 21;
					}
					else
					{
						platoon.facing[unitId] = 0;
					}
				}
			}

			int i = (platoon.cosAngle * platoon.offsetX[unitId] - platoon.dirY * platoon.offsetY[unitId]) >> 12;
			int j = (platoon.dirY * platoon.offsetX[unitId] + platoon.cosAngle * platoon.offsetY[unitId]) >> 12;
			platoon.offsetX[unitId] = i;
			// Shrinks the rotated depth offset to two thirds.
			platoon.offsetY[unitId] = j * 10 / 15;
			// May be negative; k folds it to a distance of 0..12 steps. For compassAngle 0 and
			// facing 3: -9, so k is 9, j becomes 15, and the frame is 3.
			j = ((platoon.compassAngle - platoon.facing[unitId] - 6) % 24);
			int k = Math.abs(j);
			if (k > 12)
				k = 24 - k;
			if (j < 0)
				j = 24 + j;

			if (k > -1 && k < 4)
				platoon.animFrame[unitId] = 2;
			if (k > 3 && k < 10)
			{
				if (j < 13)
					platoon.animFrame[unitId] = 1;
				else
					platoon.animFrame[unitId] = 3;
			}
			if (k > 9 && k < 13)
				platoon.animFrame[unitId] = 0;
		}

		public int tryFire(int row, int col, int playerId)
		{
            if(playerId > 8)
            {
			// Manhattan distance under 30 counts as a hit. The active unit is tested first, and
			// only one target is hit per call.
			if (Math.abs(row - platoon.posX[platoon.activeUnit]) + Math.abs(col - platoon.posY[platoon.activeUnit]) < 30 && platoon.barWidth[platoon.activeUnit] > -1)
			{
				platoon.reloadTimer[platoon.activeUnit] = 2;

				if (platoon.unitType[platoon.activeUnit] == 0 && platoon.dead[platoon.activeUnit] == 0)
					platoon.barWidth[platoon.activeUnit] -= 8;
				else if (platoon.dead[platoon.activeUnit] == 1)
					platoon.barWidth[platoon.activeUnit] -= 2;
				else
					platoon.barWidth[platoon.activeUnit] -= 10;
				return 1;
			}
			if (Math.abs(row - platoon.posX[platoon.otherUnit]) + Math.abs(col - platoon.posY[platoon.otherUnit]) < 30 && platoon.barWidth[platoon.otherUnit] > -1)
			{
				platoon.reloadTimer[platoon.otherUnit] = 2;

				if (platoon.unitType[platoon.otherUnit] == 0)
					platoon.barWidth[platoon.otherUnit] -= 8;
				else if (platoon.dead[platoon.otherUnit] == 1)
					platoon.barWidth[platoon.otherUnit] -= 2;
				else
					platoon.barWidth[platoon.otherUnit] -= 10;


                    platoon.selectedUnit = 1;
                    platoon.actionCooldown = 1;
                    
				return 1;
			}
            }
            else
            {
            // Only entities from index 8 upward are tested; the first match takes the hit and
            // returns.
            for(int u=8;u< platoon.entityCount;u++)                
                if(platoon.alive[u] > 0 && Math.abs(row - platoon.entityX[u]) + Math.abs(col - platoon.entityY[u]) < 30 && platoon.actionType[u] < 10)
                {
                    platoon.selectedUnit = (byte)u;
                    // Action type 30 sets alive to 1, so the decrement below always kills.
                    if(platoon.actionType[playerId] == 30)
                        platoon.alive[u] = 1;
                    platoon.alive[u]--;
                    
                    if(platoon.alive[u] == 0)
                    {
                        platoon.ammoCount++;
                    }
                    return 1;
                }
            }                                                  
            
			return 0;
		}

		public void fireShot()
		{

			platoon.counterSelect = 0;
            if(platoon.ammo2[platoon.activeUnit] > 0)
            {
				platoon.ammo2[platoon.activeUnit]--;
				int i;
				// Picks the projectile slot: groupSlots by aim flag, otherwise two past the active
				// unit.
				if ((platoon.aimFlag) > 0)
					i = platoon.groupSlots[platoon.aimFlag];
				else
					i = platoon.activeUnit + 2;

				platoon.alive[i] = 6;
				platoon.entityX[i] = platoon.posX[platoon.activeUnit];
				platoon.entityY[i] = platoon.posY[platoon.activeUnit];

				int i2 = 0, j3 = 0;

				if (platoon.aimMode == 1 && platoon.unitType[platoon.activeUnit] == 2)
				{
					int i4 = platoon.cursorX - Platoon.centerX;
					int j4 = Platoon.screenHeight - 38 - platoon.cursorY;

					int k4 = isqrt(i4 * i4 + j4 * j4);

					// A cursor on the aim origin gives length 0, so this avoids dividing by zero.
					if (k4 == 0)
						k4 = 1;

					// Scales the aim vector to length 18 in 12-bit fixed point. For (30, 40), k4
					// is 50: (30<<12)/50 = 2457, times 18 and shifted right by 12 gives 10; the
					// other axis gives 14.
					byte byte4 = (byte) ((((i4 << 12) / k4) * 18) >> 12);
					byte byte5 = (byte) ((((j4 << 12) / k4) * 18) >> 12);

					// compassAngle counts 24 steps of 15 degrees, so times 15 gives degrees; the
					// products below are shifted right by 12 to match.
					platoon.cosAngle = platoon.cos(platoon.compassAngle*15);
					platoon.dirY = platoon.sin(platoon.compassAngle*15);

					i2 = (platoon.cosAngle * byte4 - platoon.dirY * byte5) >> 12;
					j3 = (platoon.dirY * byte4 + platoon.cosAngle * byte5) >> 12;

					platoon.aimMode = 0;

					platoon.cursorX = Platoon.centerX;
					platoon.cursorY = (byte) (Platoon.screenHeight >> 2);
				}
				else
				{
					int playerDir = platoon.compassAngle;

					if(platoon.aimFlag > 0)
						playerDir = ((platoon.compassAngle + (platoon.aimFlag - 2)) % 24);

					// Java's % keeps the sign, so compassAngle 0 with aimFlag 1 gives -1, wrapped
					// here to 23.
					if (playerDir < 0)
						playerDir = 24 + playerDir;

					platoon.cosAngle = platoon.cos(playerDir*15);
					platoon.dirY = platoon.sin(playerDir*15);

					i2 = (-platoon.dirY * 20) >> 12;
					j3 = (platoon.cosAngle * 20) >> 12;
				}

				platoon.cycleStep[i] = (byte) i2;
				platoon.chargeLevel[i] = (byte) j3;
				platoon.moved[platoon.activeUnit] = 1;
			}
		}



		public void aimShot(int controlledUnit, int nearestEnemy)
		{
            platoon.entityX[controlledUnit + 1] = platoon.entityX[controlledUnit];
            platoon.entityY[controlledUnit + 1] = platoon.entityY[controlledUnit];
            platoon.alive[controlledUnit + 1] = 6;

            // nextInt() can be negative, so the jitter on each axis is -29..29.
            int rx = platoon.posX[nearestEnemy] - platoon.entityX[controlledUnit] + platoon.random.nextInt()%30;
            int ry = platoon.posY[nearestEnemy] - platoon.entityY[controlledUnit] + platoon.random.nextInt()%30;

			int k = isqrt((rx * rx + ry * ry));
			if (k == 0)
				k = 1;

			// Same length-18 scaling as in fireShot, with the same zero-length guard above.
			byte bnx = (byte) ((((rx << 12) / k) * 18) >> 12);
			byte bny = (byte) ((((ry << 12) / k) * 18) >> 12);

			platoon.cycleStep[controlledUnit + 1] = bnx;
			platoon.chargeLevel[controlledUnit + 1] = bny;

			platoon.endX[controlledUnit + 1] = platoon.entityX[controlledUnit + 1] + bnx;
			platoon.endY[controlledUnit + 1] = platoon.entityX[controlledUnit + 1] + bny;
		}
	}

		static short centerX;
		static short screenHeight;
		short altFrameOffsets[] = {2665, 0, 0, 267, 267, 536, 536, 777, 777, 1012, 1012, 1285, 1285, 1466, 1466, 1647, 1647, 1920, 1920, 2155, 2155, 2396, 2396, 2665};

		byte compassAngle;
		byte activeUnit;

		int cosAngle;
		int dirY;

		static final int INVALID_INDEX = -3;

		byte unitType[];
		byte buffer[];
		int posX[];
		int posY[];

		byte moved[];
		byte counterSelect;
		byte ammo2[];
		byte aimMode;
		byte aimFlag;

		byte groupSlots[] = {5, 5, 6, 7};

		short cursorX;
		short cursorY;

		byte alive[];

		byte chargeLevel[];
		byte cycleStep[];

		int entityX[];
		int entityY[];
		int endY[];
		byte bonusType;
		byte mode;
}
