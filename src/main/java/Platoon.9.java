import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Platoon extends MIDlet {
    Image[] images;
    byte[] facing;
    byte address;

    class RenderThread extends Thread {

        // Prepares the area after a door change: resets counters, the occupancy grid and places all objects.
        public void resetState() {
            int target = 0;
            areaPhase = 0;
            areaTick = 0;
            areaTimer = 100;
            areaCount = 0;
            // The grid is rebuilt every reset. 1 marks the other player's tile, and object indices
            // are packed on top.
            for (int x = 0; x < 22; x++) {
                for (int y = 0; y < 22; y++) {
                    tileCache[x][y] = 0;
                    // destroyed tiles count up until they are restored at 110
                    if (MapPrograms[x][y] > 99) {
                        MapPrograms[x][y]++;
                    }
                    if (MapPrograms[x][y] == 110) {
                        if (restoreTileType == 1) {
                            MapPrograms[x][y] = 60;
                        } else {
                            MapPrograms[x][y] = 53;
                        }
                    }
                }
            }
            // heading counts 15-degree steps, so heading 12 gives 360 - 185 = 175. The >> 12 in
            // the projection below implies cos and sin are scaled by 4096.
            cosTheta = cos(360 - (heading * 15 + 5));
            sinTheta = sin(360 - (heading * 15 + 5));
            if (Math.abs(posX[currentPlayer] - posX[otherPlayer]) < 280
                    && Math.abs(posY[currentPlayer] - posY[otherPlayer]) < 280) {
                tileCache[posX[otherPlayer] / 60][posY[otherPlayer] / 60] = 1;
                relX[1] = posX[otherPlayer] - posX[currentPlayer];
                relY[1] = posY[otherPlayer] - posY[currentPlayer];
                // Offsets facing by 6 and wraps into 0..23; facing 2 gives -4, then 20.
                direction[1] = (byte) (facing[otherPlayer] - 6);
                if (direction[1] < 0) {
                    direction[1] += 24;
                }
                frame(1, 0);
            }
            for (int index = 2; index < objectCount; index++) {
                switch (objectType[index]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // Skipped only when every axis distance to both players exceeds 330; one
                        // close axis keeps the object active.
                        if (Math.abs(objX[index] - posX[0]) > 330 && Math.abs(objY[index] - posY[0]) > 330
                                && Math.abs(objX[index] - posX[1]) > 330
                                && Math.abs(objY[index] - posY[1]) > 330) {
                            break;
                        }
                        if (objLife[index] > 0) {
                            target = 2;
                            int distance = 330;
                            int distanceA = Math.abs(objX[index] - posX[0]) + Math.abs(objY[index] - posY[0]);
                            int distanceB = Math.abs(objX[index] - posX[1]) + Math.abs(objY[index] - posY[1]);
                            // Both tests use <=, so on a tie with both players alive player 1
                            // wins. Players with negative health are ignored. If both are, target
                            // stays 2 and distance stays 330.
                            if (distanceA <= distanceB && health[0] > -1) {
                                distance = distanceA;
                                target = 0;
                            }
                            if (distanceB <= distanceA && health[1] > -1) {
                                distance = distanceB;
                                target = 1;
                            }
                            if (target < 2) {
                                if (carrying[target] == 1 && distance < 60) {
                                    objLife[index] = 0;
                                    killCount++;
                                }
                                // Pushing the chosen player's distance to 280 leaves it just
                                // outside even the 280 range of types 2 and 3, so they hold fire.
                                // Distance 160 keeps walking types walking.
                                if (UnitType[target] == 2 && abilityType2 == 1 && distance > 100
                                        || UnitType[target] == 0 && abilityType0 == 1 && distance > 100) {
                                    if (target == 0) {
                                        distanceA = 280;
                                    } else {
                                        distanceB = 280;
                                    }
                                    distance = 160;
                                }
                            }
                            // Types 2 and 3 never walk. Walkers stop within 20 and use the firing
                            // branch instead.
                            if (target < 2 && distance > 20 && objectType[index] != 2 && objectType[index] != 3) {
                                // walk towards the chosen player
                                int oldX = objX[index];
                                int oldY = objY[index];
                                // The 10-unit dead zone keeps enemies from jittering around the
                                // player. canMove probes 8 units ahead whatever enemySpeed is.
                                if (objX[index] < posX[target] - 10 && canMove(objX[index] + 8, objY[index], 2) == 1) {
                                    objX[index] += enemySpeed;
                                }
                                if (objX[index] > posX[target] + 10 && canMove(objX[index] - 8, objY[index], 2) == 1) {
                                    objX[index] -= enemySpeed;
                                }
                                if (objY[index] < posY[target] - 10 && canMove(objX[index], objY[index] + 8, 2) == 1) {
                                    objY[index] += enemySpeed;
                                }
                                if (objY[index] > posY[target] + 10 && canMove(objX[index], objY[index] - 8, 2) == 1) {
                                    objY[index] -= enemySpeed;
                                }
                                if (objX[index] != oldX || objY[index] != oldY) {
                                    objAnim[index] = (byte) ((objAnim[index] + 1) % 4);
                                }
                            } else {
                                // pick a target in range and maybe fire at it
                                target = 2;
                                int range = 160;
                                if (objectType[index] == 2 || objectType[index] == 3) {
                                    range = 280;
                                }
                                if (distanceA < range && distanceA <= distanceB && health[0] > -1) {
                                    target = 0;
                                }
                                if (distanceB < range && distanceB <= distanceA && health[1] > -1) {
                                    target = 1;
                                }
                                // When the other player is dead, range alone decides, overriding
                                // the tie rule above.
                                if (distanceA < range && health[1] < 0) {
                                    target = 0;
                                }
                                if (distanceB < range && health[0] < 0) {
                                    target = 1;
                                }
                                // A type 2 on a tile numbered 60 or more does not fire at a player
                                // on a tile below 60.
                                if (objectType[index] == 2 && target < 2 && MapPrograms[objX[index] / 60][objY[index] / 60] > 59
                                        && MapPrograms[posX[target] / 60][posY[target] / 60] < 60) {
                                    target = 2;
                                }
                                // The remainder is also zero for negative multiples, so a shot
                                // comes about once in fireRate[type] frames. An entry of 0 would
                                // throw.
                                if (target < 2 && objState[index] == 0 && random.nextInt() % fireRate[objectType[index]] == 0) {
                                    objState[index] = 1;
                                    fireAt(index, target);
                                }
                                // A shooter's projectile lives in the next slot, index + 1. The
                                // shooter may fire again only once that slot's life has reached 0.
                                if (objState[index] == 1 && objLife[index + 1] == 0) {
                                    objState[index] = 0;
                                }
                            }
                        }
                        // Target 2 means none; frame() is given 0 instead.
                        if (target == 2) {
                            target = 0;
                        }
                        relX[index] = objX[index] - posX[currentPlayer];
                        relY[index] = objY[index] - posY[currentPlayer];
                        frame(index, target);
                        // Each tile keeps a stack of object indices packed six bits per slot: the
                        // old value shifts left by 6 and the new index goes in the low bits. A
                        // tile holding 5 that gains object 9 becomes 5 << 6 + 9 = 329, so indices
                        // must stay below 64.
                        tileCache[objX[index] / 60][objY[index] / 60] = tileCache[objX[index] / 60][objY[index]
                                / 60] << 6;
                        tileCache[objX[index] / 60][objY[index] / 60] += index;
                        break;
                    case 7:
                        if (Math.abs(objX[index] - posX[currentPlayer]) < 280
                                && Math.abs(objY[index] - posY[currentPlayer]) < 280) {
                            // Contact within 30 units, summed over both axes, claims the follower
                            // for the current player. It can be taken from the other player only
                            // while that player's status is below 2.
                            if (Math.abs(objX[index] - posX[currentPlayer])
                                    + Math.abs(objY[index] - posY[currentPlayer]) < 30
                                    && (followTarget == 0 || followTarget > 2 && playerStatus[otherPlayer] < 2)) {
                                // Holds 3 + the leading player; 0 means nobody.
                                followTarget = (byte) (3 + currentPlayer);
                            }
                            if (followTarget > 2) {
                                int oldX = objX[index];
                                int oldY = objY[index];
                                target = followTarget - 3;
                                // The follower moves forward while more than 30 behind the player
                                // and back while less than 10 behind. It settles 10 to 30 units
                                // toward lower coordinates on each axis; with posX 300 it rests
                                // between 270 and 290.
                                if (objX[index] < posX[target] - 30 && canMove(objX[index] + 8, objY[index], 0) == 1) {
                                    objX[index] += 8;
                                }
                                if (objX[index] > posX[target] - 10 && canMove(objX[index] - 8, objY[index], 0) == 1) {
                                    objX[index] -= 8;
                                }
                                if (objY[index] < posY[target] - 30 && canMove(objX[index], objY[index] + 8, 0) == 1) {
                                    objY[index] += 8;
                                }
                                if (objY[index] > posY[target] - 10 && canMove(objX[index], objY[index] - 8, 0) == 1) {
                                    objY[index] -= 8;
                                }
                                if (objX[index] != oldX || objY[index] != oldY) {
                                    objState[index] = (byte) ((objState[index] + 1) % 4);
                                }
                            }
                            relX[index] = objX[index] - posX[currentPlayer];
                            relY[index] = objY[index] - posY[currentPlayer];
                            frame(index, currentPlayer);
                            tileCache[objX[index] / 60][objY[index] / 60] = tileCache[objX[index] / 60][objY[index]
                                    / 60] << 6;
                            tileCache[objX[index] / 60][objY[index] / 60] += index;
                        }
                        break;
                    case 11:
                    case 13:
                        // Pickups are handled only while the current player carries nothing.
                        if (objLife[index] > 0 && carrying[currentPlayer] == 0
                                && Math.abs(objX[index] - posX[currentPlayer]) < 330
                                && Math.abs(objY[index] - posY[currentPlayer]) < 330) {
                            if (Math.abs(objX[index] - posX[currentPlayer]) < 30
                                    && Math.abs(objY[index] - posY[currentPlayer]) < 30 && objectType[index] == 11) {
                                touchedObject = 1;
                                // If the other player has already left carrying, the current
                                // player is moved onto the object.
                                if (carrying[otherPlayer] == 1 && playerStatus[otherPlayer] == 2) {
                                    posX[currentPlayer] = objX[index];
                                    posY[currentPlayer] = objY[index];
                                }
                                if (UnitType[currentPlayer] == 2) {
                                    abilityType2 = 0;
                                }
                                if (UnitType[currentPlayer] == 0) {
                                    abilityType0 = 0;
                                }
                                walkState = 0;
                                walkTimer = 0;
                                walkPhase = 0;
                                walkFrame = 0;
                            }
                            relX[index] = objX[index] - posX[currentPlayer];
                            relY[index] = objY[index] - posY[currentPlayer];
                            frame(index, currentPlayer);
                            tileCache[objX[index] / 60][objY[index] / 60] = tileCache[objX[index] / 60][objY[index]
                                    / 60] << 6;
                            tileCache[objX[index] / 60][objY[index] / 60] += index;
                            // The break leaves the switch, so a type 13 never becomes
                            // primaryObjectIndex.
                            if (objectType[index] == 13) {
                                secondaryObjectIndex = (byte) index;
                                break;
                            }
                            primaryObjectIndex = (byte) index;
                        }
                        break;
                    case 15:
                        if (Math.abs(objX[index] - posX[currentPlayer]) < 330
                                && Math.abs(objY[index] - posY[currentPlayer]) < 330) {
                            // With several type 15 objects in range, the highest index wins.
                            signalDx = Math.abs(objX[index] - posX[currentPlayer]);
                            signalDy = Math.abs(objY[index] - posY[currentPlayer]);
                            objAnim[index] = 0;
                            relX[index] = objX[index] - posX[currentPlayer];
                            relY[index] = objY[index] - posY[currentPlayer];
                            frame(index, currentPlayer);
                            tileCache[objX[index] / 60][objY[index] / 60] = tileCache[objX[index] / 60][objY[index]
                                    / 60] << 6;
                            tileCache[objX[index] / 60][objY[index] / 60] += index;
                        }
                        break;
                    case 27:
                    case 30:
                        // Types 27 and 30 fall through into the projectile handling below. Their
                        // slot minus two indexes playerStatus, so they can only sit at slots 2 and
                        // 3. Once spent, that player's status returns to 0 unless it is 2.
                        if (objLife[index] == 0 && playerStatus[index - 2] != 2) {
                            playerStatus[index - 2] = 0;
                        }
                    case 26:
                    case 31:
                    case 32:
                        // projectiles: countdown, move in three sub-steps and project to the rotated view
                        if (objLife[index] > 0) {
                            objLife[index]--;
                            tileCache[objX[index] / 60][objY[index] / 60] = tileCache[objX[index] / 60][objY[index]
                                    / 60] << 6;
                            tileCache[objX[index] / 60][objY[index] / 60] += index;
                            relX[index] = objX[index] - posX[currentPlayer];
                            relY[index] = objY[index] - posY[currentPlayer];
                            nextX[index] = objX[index];
                            nextY[index] = objY[index];
                            // Rotates the offset by the heading angle, then squashes the vertical
                            // by 10/15; 90 becomes 60.
                            int rotatedX = cosTheta * relX[index] - sinTheta * relY[index] >> 12;
                            int rotatedY = sinTheta * relX[index] + cosTheta * relY[index] >> 12;
                            relX[index] = rotatedX;
                            relY[index] = rotatedY * 10 / 15;
                            int free = 1;
                            // Each of the three sub-steps adds the per-step velocity held in
                            // objAnim and objState. The move is committed only when all three are
                            // clear; otherwise the projectile dies where it stands. nextX and
                            // nextY keep advancing past a block, and after projection they give
                            // the far end.
                            for (int step = 0; step < 3; step++) {
                                nextX[index] += objAnim[index];
                                nextY[index] += objState[index];
                                if (free != 0 && canMove(nextX[index], nextY[index], objectType[index]) == 0) {
                                    free = 0;
                                }
                                if (free != 0 && hitsUnit(nextX[index], nextY[index], index) == 1) {
                                    free = 0;
                                }
                            }
                            if (free != 0) {
                                objX[index] = nextX[index];
                                objY[index] = nextY[index];
                            } else {
                                objLife[index] = 0;
                            }
                            // An expiring type 32 becomes a type 29 blast in place with a 12-frame
                            // timer.
                            if (objectType[index] == 32 && objLife[index] == 0) {
                                objectType[index] = 29;
                                objState[index] = 12;
                                objLife[index] = 1;
                            }
                            // From here nextX and nextY hold the projected end point, not a map
                            // position. Both ends get the same 30-unit vertical offset.
                            nextX[index] = nextX[index] - posX[currentPlayer];
                            nextY[index] = nextY[index] - posY[currentPlayer];
                            int screenX = cosTheta * nextX[index] - sinTheta * nextY[index] >> 12;
                            int screenY = sinTheta * nextX[index] + cosTheta * nextY[index] >> 12;
                            nextX[index] = screenX;
                            nextY[index] = screenY * 10 / 15;
                            relY[index] += 30;
                            nextY[index] += 30;
                        }
                        break;
                    case 29:
                        // The timer is decremented before it is tested. A blast entering with 12
                        // detonates at 11 on its first frame, makes its second setBlast call at 5
                        // and ends on the frame after it reaches 1.
                        if (objState[index] > 1) {
                            objState[index]--;
                        } else {
                            objLife[index] = 0;
                            objState[index] = 0;
                            // Slots above 8 go back to type 32. Lower slots stay 29 with life 0.
                            if (index > 8) {
                                objectType[index] = 32;
                            }
                        }
                        if (objLife[index] > 0) {
                            if (objState[index] == 11) {
                                // Snaps to the tile centre: 137 becomes 60 * 2 + 30 = 150.
                                objX[index] = 60 * (objX[index] / 60) + 30;
                                objY[index] = 60 * (objY[index] / 60) + 30;
                                setBlast(objX[index] / 60, objY[index] / 60, 1);
                            }
                            if (objState[index] == 5) {
                                setBlast(objX[index] / 60, objY[index] / 60, 0);
                            }
                            // The test follows the decrement, so drift happens only for a blast
                            // that entered above 12.
                            if (objState[index] > 11
                                    && canMove(objX[index] + nextX[index], objY[index] + nextY[index], 5) == 1) {
                                objX[index] += nextX[index];
                                objY[index] += nextY[index];
                            }
                            relX[index] = objX[index] - posX[currentPlayer];
                            relY[index] = objY[index] - posY[currentPlayer];
                            frame(index, currentPlayer);
                            tileCache[objX[index] / 60][objY[index] / 60] = tileCache[objX[index] / 60][objY[index]
                                    / 60] << 6;
                            tileCache[objX[index] / 60][objY[index] / 60] += index;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Applies the effect of the tile under the given player.
        public void checkTile(int player) {
            // The tile and foot offsets come from player, but every effect below applies to
            // currentPlayer.
            int tileX = posX[player] / 60;
            int tileY = posY[player] / 60;
            int footY = posY[player] % 60;
            int footX = posX[player] % 60;
            switch (MapPrograms[tileX][tileY]) {
                case 10:
                    break;
                case 13:
                    exposure[currentPlayer] += 3;
                    // Each visit adds 3, so damage starts on the eleventh visit, at 33, and
                    // repeats on every visit after.
                    if (exposure[currentPlayer] > 32) {
                        health[currentPlayer] -= 25;
                    }
                    return;
                case 32:
                case 69:
                    // Unit 4 gains 30, unit 2 gains 3 and all others 20, capped at 99.
                    if (UnitType[currentPlayer] != 4 && UnitType[currentPlayer] != 2) {
                        ammo[currentPlayer] += 20;
                    }
                    if (UnitType[currentPlayer] == 4) {
                        ammo[currentPlayer] += 30;
                    }
                    if (UnitType[currentPlayer] == 2) {
                        ammo[currentPlayer] += 3;
                    }
                    if (ammo[currentPlayer] > 99) {
                        ammo[currentPlayer] = 99;
                    }
                    // Tile 32 clears to 0 and 69 to 60, so each pickup works once.
                    if (MapPrograms[tileX][tileY] == 32) {
                        MapPrograms[tileX][tileY] = 0;
                    } else {
                        MapPrograms[tileX][tileY] = 60;
                    }
                    return;
                case 33:
                    if (UnitType[currentPlayer] == 1) {
                        specialAmmo += 5;
                        MapPrograms[tileX][tileY] = 0;
                    }
                    return;
                case 34:
                    // Unit 5 always takes the pack; others only below 40 health. Everyone is
                    // capped at 40, so unit 5 at 35 ends at 40, not 55.
                    if (UnitType[currentPlayer] == 5) {
                        healCount += 3;
                        health[currentPlayer] += 20;
                        MapPrograms[tileX][tileY] = 0;
                    }
                    if (health[currentPlayer] < 40 && UnitType[currentPlayer] != 5) {
                        health[currentPlayer] += 20;
                        MapPrograms[tileX][tileY] = 0;
                    }
                    if (health[currentPlayer] > 40) {
                        health[currentPlayer] = 40;
                    }
                    return;
                case 55:
                case 56:
                case 57:
                    // door into a building
                    if (footY > 15 && footY < 45) {
                        indoors[currentPlayer] = 1;
                        if (UnitType[currentPlayer] == 2) {
                            abilityType2 = 0;
                        }
                        // Shift binds looser than subtraction, so this is (tile - 55) << 1; tile
                        // 56 reads exitB[2] and exitB[3]. The player lands at the x centre on the
                        // lower edge of that tile, so (4, 7) gives (270, 480).
                        int door = MapPrograms[tileX][tileY] - 55 << 1;
                        posX[currentPlayer] = exitB[door] * 60 + 30;
                        posY[currentPlayer] = exitB[door + 1] * 60 + 60;
                        walkState = 0;
                        walkTimer = 0;
                        walkPhase = 0;
                        walkFrame = 0;
                        facing[currentPlayer] = 0;
                        heading = 0;
                    }
                    return;
                case 64:
                case 65:
                case 66:
                    // door out of a building
                    if (footY > 15 && footY < 45) {
                        indoors[currentPlayer] = 0;
                        int door = MapPrograms[tileX][tileY] - 64 << 1;
                        posX[currentPlayer] = exitA[door] * 60 + 30;
                        // Lands at the centre of the tile above the exitA pair. Only leaving calls
                        // resetState, which rebuilds the area and advances destroyed tiles.
                        posY[currentPlayer] = exitA[door + 1] * 60 - 30;
                        walkState = 0;
                        walkTimer = 0;
                        walkPhase = 0;
                        walkFrame = 0;
                        facing[currentPlayer] = 12;
                        heading = 12;
                        resetState();
                    }
                    return;
                case 68:
                case 86:
                    if (footY > 15 && footY < 45) {
                        int tile = MapPrograms[tileX][tileY];
                        MapPrograms[tileX][tileY] = 100;
                        health[currentPlayer] -= 25;
                        walkTimer = 0;
                        walkState = 0;
                        // Through resetState, tile 86 comes back as 53 and tile 68 as 60.
                        if (tile == 86) {
                            restoreTileType = 0;
                        } else {
                            restoreTileType = 1;
                        }
                    }
                    return;
                case 83:
                    atExit[currentPlayer] = 1;
                    // This is the only case that breaks out of the switch; every other tile
                    // returns.
                    break;
                case 87:
                    // Only the inner 5..55 square of the tile triggers.
                    if (footX > 5 && footX < 55 && footY > 5 && footY < 55) {
                        MapPrograms[tileX][tileY] = 100;
                        health[currentPlayer] -= 25;
                        // If both players carry, the other player loses the load first. Health -10
                        // counts as down, since alive checks use > -1.
                        if (carrying[currentPlayer] + carrying[otherPlayer] == 2) {
                            carrying[otherPlayer] = 0;
                            objLife[escortIndex] = 0;
                            escortLost = 1;
                            health[otherPlayer] = -10;
                        }
                        if (carrying[currentPlayer] == 1) {
                            carrying[currentPlayer] = 0;
                            objLife[escortIndex] = 0;
                            escortLost = 1;
                            health[currentPlayer] = -10;
                        }
                    }
                    return;
                default:
                    return;
            }
            // reached an exit tile
            if (scoreForLevel() == 0) {
                messageCode = -14;
                atExit[currentPlayer] = 0;
                return;
            }
            playerStatus[currentPlayer] = 2;
            if (health[otherPlayer] < 0) {
                levelEnd = 1;
                return;
            }
            // Status 2 means exited. The level ends when both have left, or when this player
            // leaves with the other dead.
            if (playerStatus[0] + playerStatus[1] == 4) {
                levelEnd = 1;
                return;
            }
            walkTimer = 0;
            swapPending = 1;
            messageCode = -13;
        }
    }
}
