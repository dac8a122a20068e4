/*
 * Scores candidate actions for one being each turn and keeps the best. update resets the score and
 * then, under a lock on Duel.class, tries birth, staying, eating, attacking and moving in that
 * order. Each candidate replaces the choice only when it scores strictly higher, so ties go to the
 * earlier one. Decisions read and write the shared map in HomoSapiens.info and the static attacked
 * table. processEvent posts the chosen action before the next being decides. init must run before
 * an exploring move, because tryToMove reads its static offset tables.
 */
package quametix.beings.HomoSapiensPack;

import java.util.ArrayList;
import java.util.List;

import quametix.bi.BeingInterface;
import quametix.bi.BeingParams;
import quametix.bi.Event;
import quametix.bi.EventKind;
import quametix.bi.Location;
import quametix.bi.PointInfo;

public class Duel implements Behavior
{
   /**
    * Chosen action code; processEvent branches on it to decide which shared counters to update.
    */
   int                      m_action                = 0;

   Location                 m_curLoc;
   State                    m_curState;
   Location                 m_to;
   /**
    * Final target of the current move, which may lie beyond the step actually taken (m_to).
    */
   Location                 m_distanation           = null;
   /**
    * Enemy cell postponed by a side-step; on the next turn it forces a move there at attack value.
    */
   Location                 m_usefullDistanation    = null;
   /**
    * Destination whose planned-beast counter this being currently holds, released when it changes
    * or on freeCell.
    */
   Location                 m_prevDistanation       = null;

   Integer                  m_attacedEnemy          = null;
   int                      m_numberOfAttack        = 0;

   Event                    m_event                 = null;
   /**
    * Score of the best action so far this turn; each tryTo method compares against it.
    */
   float                    m_value                 = 0;
   /**
    * Set when the winning move came from the exploration offsets, so processEvent counts it in
    * movingNumber.
    */
   boolean                  m_isExplore;
   HomoSapiens              m_owner;

   /**
    * Indices into stepsX/stepsy in the order they are tried; init fills it as 0..439 in sequence.
    */
   static ArrayList<Integer> shuffle                = null ;
   static int []            stepsX;
   static int []            stepsy;

   /**
    * dx/dy give the eight neighbouring offsets, used when looking for a side-step next to an enemy
    * cell.
    */
   static int []            dx                      = { 0, 0, 1,-1, 1, 1,-1,-1};
   static int []            dy                      = { 1,-1, 0, 0, 1,-1, 1,-1};

   public Duel(HomoSapiens p_owner)
   {
      m_owner = p_owner;
   }

   synchronized public void update(BeingInterface bi)
   {
      m_event      = null;
      m_value      = 0;
      m_isExplore  = false;

      m_action = MyConstants.action_staying;

      // The whole decision runs under a class-wide lock so no two beings read and update the
      // shared map at the same time.
      synchronized (Duel.class)
      {
         m_curLoc          = bi.getLocation(m_owner);
         m_curState        = HomoSapiens.info.getState(m_curLoc.getX(), m_curLoc.getY());

         HomoSapiens.info.testMapUpdate(bi);
         // Refreshes enemy data for the being's own cell first, because getCostOfBorn and
         // getCostOfEating read m_curState.isEnemyMine.
         testTerritory(bi, bi.getPointInfo(m_owner));

         tryToBorn(bi);
         tryToStay(bi);
         tryToEat(bi);
         tryToAttack(bi);
         tryToMove(bi);

         processEvent(bi);
      }
   }
   public void tryToStay(BeingInterface bi)
   {
      float costOfStay = getCostOfStay(bi);

      // Choosing to stay clears any event set by tryToBorn, so getEvent returns null for this
      // turn.
      if (costOfStay  > m_value)
      {
         m_value        = costOfStay;
         m_event        = null;
         m_action       = MyConstants.action_staying;
      }
   }

   public void tryToEat(BeingInterface bi)
   {
      float costOfEating = getCostOfEating(bi);

      if (costOfEating  > m_value)
      {
         m_value        = costOfEating;
         m_event        = new Event(EventKind.ACTION_EAT, m_owner.M);
         m_action       = MyConstants.action_eating;
      }
   }
   public void tryToMove(BeingInterface bi)
   {
      List<PointInfo>  neighbourInfo = bi.getNeighbourInfo(m_owner);
      float costOfMoving   = 0;

      Location bestLoc = null;

      for (PointInfo pointInfo:neighbourInfo)
      {
         testTerritory(bi, pointInfo);
      }
      // Scores each known mine location by its projected energy per being, distance and threat.
      for(int i = 0; i < HomoSapiens.mines.size(); i++)
      {
          float newCost = getCostOfMoving(bi, m_curLoc, null, HomoSapiens.mines.get(i));
          if(newCost > costOfMoving)
          {
              costOfMoving  = newCost;
              bestLoc       = HomoSapiens.mines.get(i);
          }
      }

      // Exploration is tried only while the map still has unknown cells and fewer than 60
      // exploring moves have been made.
      if (!Info.isAllOpened && (HomoSapiens.movingNumber < 60))
      {
         int x;
         int y;
         Location exploreLoc;
         for (int i = 0 ; i < stepsX.length; i++)
         {
            x =  Info.getMapCoordinateX(m_curLoc.getX() + stepsX[shuffle.get(i)] );
            y =  Info.getMapCoordinateY(m_curLoc.getY() + stepsy[shuffle.get(i)] );

            exploreLoc = bi.createLocation(x, y);

            float newCost = getCostOfMoving2(bi, m_curLoc, null, exploreLoc);

            if (newCost > costOfMoving)
            {
               m_isExplore = true;
               costOfMoving = newCost;
               bestLoc 	= exploreLoc;
            }
         }
      }

      // A pending m_usefullDistanation from the previous turn forces the move at attack value,
      // even when no move scored higher, unless the action already chosen is worth as much.
      if (((costOfMoving  > m_value) && (bestLoc != null))  || ((m_usefullDistanation != null) && (MyConstants.d_attack_value > m_value)))
      {
         if (m_usefullDistanation != null)
         {
            bestLoc        = m_usefullDistanation;
            costOfMoving = MyConstants.d_attack_value;
         }

         m_value        = costOfMoving;

         // The being may not reach bestLoc this turn; it moves to the furthest reachable cell and
         // keeps bestLoc as m_distanation.
         Location lastAvaiableLoc = Info.getAvailableLocation(bi, m_curLoc, bestLoc, m_owner);

         m_distanation = bestLoc;
         m_to		      = lastAvaiableLoc;

         m_action = MyConstants.action_moveing;
         m_usefullDistanation = null;

         int x = lastAvaiableLoc.getX();
         int y = lastAvaiableLoc.getY();

         State destState = HomoSapiens.info.getState(x, y);

         if (destState.isEnemyMine)
         {
            int d = (int) bi.distance(m_curLoc, lastAvaiableLoc);

            // An enemy within one step is attacked by moving onto it; the attack count is the
            // stored count plus one, or 1 if none is stored, and the method returns with that
            // event.
            if (d <= 1)
            {
               m_action = MyConstants.action_attack_moving;
               m_attacedEnemy = destState.enemyId;

               Integer num;
               num =  HomoSapiens.attacked.get(destState.enemyId);
               m_numberOfAttack = (num != null)? num.intValue()+1: 1;

               m_event = new Event(EventKind.ACTION_MOVE_ATTACK, destState.enemyId);

               return;
            }

            // For a growing enemy cell further away, the first neighbour of the target that is no
            // further than d and holds no enemy becomes this turn's step. The enemy cell is
            // remembered for the next turn's forced move.
            if (destState.energyGrows > 0)
            {

               for (int i = 0; i < dx.length; i++)
               {
                  int x2 = Info.getMapCoordinateX(x + dx[i]);
                  int y2 = Info.getMapCoordinateY(y + dy[i]);
                  Location loc     = bi.createLocation(x2,y2);
                  State countState = HomoSapiens.info.getState(x2, y2);

                  if ((bi.distance(m_curLoc, loc) <= d) && (!countState.isEnemyMine))
                  {
                     m_usefullDistanation = lastAvaiableLoc;
                     lastAvaiableLoc = loc;
                     m_to		      = loc;
                     break;
                  }
               }
            }
         }

         m_event = new Event(EventKind.ACTION_MOVE_TO, lastAvaiableLoc);
      }
   }

   public void tryToBorn(BeingInterface bi)
   {
      float costOfBorn = getCostOfBorn(bi);

      if (costOfBorn > m_value)
      {
         m_value = costOfBorn;

         BeingParams params = m_owner.getParams();

         // Offspring mass drops 20% per birth before turn 40, with a floor of 8. For example, M=9
         // becomes 7.2 and is raised to 8. After turn 40, M and S grow by 20%, with S capped at 9.
         // Turn 40 itself changes neither value.
         if (bi.getTurnsCount() < 40)
         {
            params.M *= 0.80f;
            if (params.M < 8)
               params.M = 8f;
         }

         if (bi.getTurnsCount() > 40 && params.M < 30.0)
            params.M *= 1.20f;

         if (bi.getTurnsCount() > 40 && params.S < 9.0f)
         {
            params.S *= 1.20f;
            if (params.S > 9.00f)
               params.S = 9.00f;
         }


         m_event  = new Event(EventKind.ACTION_BORN, params);
         m_action = MyConstants.action_bornin;
      }
   }
   public void tryToAttack(BeingInterface bi)
   {
      float costOfAttack = getCostOfAttack(bi);

      // Returns at once unless attacking beats the current choice; the loop below then records the
      // attack directly.
      if (costOfAttack <= m_value) return ;
      int numberOfAttack = Integer.MAX_VALUE;
      Integer num;

      // others is a reused buffer; getEntities fills it, and each read slot is reset to null so
      // stale ids don't survive to the next call.
      m_owner.others = bi.getPointInfo(m_owner).getEntities(m_owner, m_owner.others);

      for (int i = 0; ((i < m_owner.others.length) && (m_owner.others[i] != null)); i++)
      {
         if ((m_owner.id != null) && (m_owner.others[i] != null) && (m_owner.others[i].intValue() != m_owner.id.intValue()))
         {
            if (HomoSapiens.bossHandle != bi.getOwner(m_owner, m_owner.others[i]))
            {
               num =  HomoSapiens.attacked.get(m_owner.others[i]);

               // The first enemy found is taken. A later one replaces it only if its stored count
               // is below the previous count plus one, and only while that value exceeds 3. For
               // example, counts 5, 2, 0 pick the second (value 3), and the third is then refused.
               if (((num == null) || (num.intValue() < numberOfAttack)) && (numberOfAttack > 3))
               {
                  numberOfAttack = (num != null)? num.intValue()+1: 1;
                  m_action       = MyConstants.action_attacking;
                  m_value        = costOfAttack;
                  m_attacedEnemy = m_owner.others[i];
                  m_numberOfAttack = numberOfAttack;
                  m_event = new Event(EventKind.ACTION_ATTACK, m_owner.others[i]);
               }
            }
         }
         m_owner.others[i] = null;
      }
   }

   /**
    * Picks the same-boss neighbour with the smallest positive shortfall to k_born*M, provided that
    * shortfall is smaller than this being's own. The gift is then limited so this being keeps
    * K_emin*M plus the mass cost of the turns left before 201.
    */
   public void tryToGiveEnergy(BeingInterface bi)
   {
      HomoSapiens being = null;

      float myE = bi.getEnergy(m_owner);
      float min_needEnergy = MyConstants.k_born * m_owner.M - myE;

      float needEnergy;

      m_owner.others = bi.getPointInfo(m_owner).getEntities(m_owner, m_owner.others);

      for (int i = 0; ((i < m_owner.others.length) && (m_owner.others[i] != null)); i++)
      {
         if ((m_owner.id != null) && (m_owner.others[i] != null) && (m_owner.others[i].intValue() != m_owner.id.intValue()))
         {
            if (HomoSapiens.bossHandle == bi.getOwner(m_owner, m_owner.others[i]))
            {
               HomoSapiens other = HomoSapiens.map.get(m_owner.others[i]);
               if (other != null)
               {
                  float being_energy = bi.getEnergy(other);

                  needEnergy = MyConstants.k_born * other.M - being_energy;
                  if ((needEnergy < min_needEnergy) && (needEnergy > 0))
                  {
                     min_needEnergy = needEnergy;
                     being = other;
                  }
               }
            }
         }
         m_owner.others[i] = null;
      }

      float value = getCostOfEnergyGift(bi, m_owner);

      if ((value > m_value) && (being != null))
      {
         float futureE	  = (201 - bi.getTurnsCount() ) * MyConstants.K_masscost;
         min_needEnergy   = Math.min((myE - MyConstants.K_emin * m_owner.M - futureE * m_owner.M), min_needEnergy);

         if (min_needEnergy > 0)
         {
            m_value          = value;
            m_event          = new Event(EventKind.ACTION_GIVE, being.id, min_needEnergy);
            m_action         = MyConstants.action_energyGifting;
         }
      }
   }
   public float getCostOfStay(BeingInterface bi)
   {
      float rez = 0;
      if (m_curState.isKnown)
      {
         // The cell's projected energy (stock minus eaten plus growth) is shared among the beings
         // there plus this one, then divided by mass.
         rez = (float) ((m_curState.energy - m_curState.energyEatenOnThisTurn + m_curState.energyGrows)/(m_curState.beastNum + 1.0));
         rez /= m_owner.M;

         // The score becomes a flat 10 on growing cells that are not crowded. With growth ≥0.1,
         // the limit is at most 1 being under total mass 700 and at most 2 above it. With growth
         // ≥0.8, it is at most 3 or 7 beings, or any crowd when the being's energy is below 0.3*M.
         // A total of exactly 700 matches neither mass case.
         if (m_curState.energyGrows >= 0.1f && (((HomoSapiens.totalMass < 700.0f) && (m_curState.beastNum <= 1)) || ((HomoSapiens.totalMass > 700.0f) && (m_curState.beastNum <= 2))))
            rez = 10;
         else if (m_curState.energyGrows >= 0.8f && (((HomoSapiens.totalMass < 700.0f) && (m_curState.beastNum <= 3)) || ((HomoSapiens.totalMass > 700.0f) && (m_curState.beastNum <= 7)) || (m_owner.getEnergy() <  0.3 * m_owner.M)))
            rez = 10;


      }


      return rez * MyConstants.d_stay_value;
   }

   public float getCostOfBorn(BeingInterface bi)
   {

      float myEnergy = bi.getEnergy(m_owner);

      float rez = 1;
      // Birth is ruled out on a cell with enemies and when the population has reached maxCount.
      rez *= (m_curState.isEnemyMine)? 0:1;
      rez *= (HomoSapiens.currentCount < HomoSapiens.maxCount)? 1:0;

      float energyCoeff = (myEnergy >= MyConstants.k_born * m_owner.M)? 1:0;

      // After turn 80 the energy threshold drops to 0.9*M.
      if (bi.getTurnsCount() > 80)
         energyCoeff = (myEnergy >= 0.90f * m_owner.M)? 1:0;

      return rez * energyCoeff * MyConstants.d_born_value;
   }

   public float getCostOfEating(BeingInterface bi)
   {
      float myEnergy = bi.getEnergy(m_owner);
      // Eating is worth something only if the cell's remaining count, after what others ate this
      // turn, is at least d_min*M. The weight is 5 while the being is hungry; on an enemy cell,
      // hungry means below 0.22*M.
      float rez      = bi.getPointInfo(m_owner).getCount(m_owner) - m_curState.energyEatenOnThisTurn;
      float eatCoeff = (myEnergy < MyConstants.k_born * m_owner.M)? 5:1;

      if (bi.getTurnsCount() > 80)
         eatCoeff = (myEnergy <= 0.90f * m_owner.M)? 5: 1;

      if (m_curState.isEnemyMine)
         eatCoeff = (myEnergy < 0.22f * m_owner.M)?5:1;

      return eatCoeff * ((rez >= MyConstants.d_min * m_owner.M)? 1:0) * MyConstants.d_eat_value;
   }

   public float getCostOfAttack(BeingInterface bi)
   {
      return MyConstants.d_attack_value ;
   }

   public float getCostOfEnergyGift(BeingInterface bi, HomoSapiens h)
   {
      return 0;
   }

   public float getCostOfMoving(BeingInterface bi, Location fromLoc, PointInfo localInfo, Location neighbourLoc )
   {
      float rez 	   = 0f;

      int x2 = neighbourLoc.getX();
      int y2 = neighbourLoc.getY();

      int distance = (int) bi.distance(fromLoc, neighbourLoc);
      if (distance == 0)
         return 0;

      // Ceiling division with integer casts, for example distance 7 and S=3 gives (7+2)/3 = 3
      // moves. A target whose total move cost would cut into the K_emin*M reserve scores 0.
      int nMoves = (int) (distance + m_owner.S - 1) / (int) m_owner.S;
      if (nMoves * m_owner.moveCost >= ( bi.getEnergy(m_owner) - MyConstants.K_emin * m_owner.M))
         return 0;

      State countState  = HomoSapiens.info.getState(x2, y2);

      int beastNum      = countState.beastNum;
      int beastNumPlaned = countState.beastNumPlaned;
      // The target's energy is projected forward by net growth minus move cost per move.
      float energy       = countState.energy - countState.energyEatenOnThisTurn + (countState.energyGrows - m_owner.moveCost) * nMoves;

      // The divider counts beings present and planned, plus two.
      float divider      = 1 + beastNum + 1 + beastNumPlaned;

      if (countState.isEnemyMine)
      {
         if (energy < 0) energy = MyConstants.e3;

         float enemyK = 1;

         // Against enemies, a heavier team with this being above 0.4*M energy weights the cell
         // ×15. When the enemy mass per unit of S exceeds divider-2, the energy is first
         // multiplied by the divider. Early weak-growth enemy cells and all other cases get ×0.5.
         if (HomoSapiens.totalMass > 200 && HomoSapiens.totalMass > countState.enemyMass && (bi.getEnergy(m_owner) > m_owner.M * 0.4) )
         {
            if ((countState.energyGrows < 0.20f && bi.getTurnsCount() < 60))
               enemyK = 0.5f;
            else
            {
               if ((countState.enemyMass / m_owner.S > divider - 2f ))
                  energy *= divider;

               enemyK = 15;
            }
         }
         else
            enemyK = 0.5f;


         energy *= enemyK;
      }

      // The penalty grows as nMoves^1.5 truncated, for example 3 moves give (int)5.196 = 5 and 1
      // move gives 1.
      int distancePenalty = (int) (nMoves * Math.sqrt(nMoves));

      // In a large team (mass over 3000), an empty growing cell is weighted ×15 when this being
      // has energy above 0.4*M.
      if (HomoSapiens.totalMass > 3000 && (bi.getEnergy(m_owner) > 0.4 * m_owner.M) && (countState.energyGrows > 0)& (countState.beastNum == 0))
         energy *= 15;

      rez = energy/divider/distancePenalty/m_owner.M * MyConstants.d_move_value;


      return rez;
   }

   public float getCostOfMoving2(BeingInterface bi, Location fromLoc, PointInfo localInfo, Location neighbourLoc )
   {
      float rez = 0;
      boolean isPlaned = false;
      State countState;
      int x2    = neighbourLoc.getX();
      int y2    = neighbourLoc.getY();

      // Adds d_null_map_value for each unknown cell in the 3×3 block around the target. The whole
      // score is zeroed if any cell in the block already has a planned visitor, so explorers
      // spread out.
      for (int i = -1; i <= 1; i++)
         for (int j = -1; j <= 1; j++)
         {
            int x3 =   Info.getMapCoordinateX(x2 + i );
            int y3 =   Info.getMapCoordinateY(y2 + j );

            countState = HomoSapiens.info.getState(x3, y3);
            if (countState.beastNumPlaned > 0)
               isPlaned = true;
            if (!countState.isKnown) rez += MyConstants.d_null_map_value;
         }

      if (isPlaned) rez = 0;
      // The divisor is the integer ((distance+2)/3), so distances 1–3 give 1 and 10 gives 4.
      return rez / (((int) bi.distance(fromLoc, neighbourLoc) + 2)/ 3);
   }

   public void testTerritory(BeingInterface bi, PointInfo o)
   {
      // Stores the point's information, then rebuilds its enemy data from scratch: mass reset,
      // flag cleared, then summed again from the non-team entities present.
      HomoSapiens.info.addNewState(o, m_owner);

      Location loc    = o.getLocation();
      State countState = HomoSapiens.info.getState(loc.getX(), loc.getY());

      HomoSapiens.info.setEnemyMass(countState, 0);
      HomoSapiens.info.setIsEnemyMine(countState, false);

      int numberOfAttack = Integer.MAX_VALUE;
      Integer num;

      m_owner.others = o.getEntities(m_owner, m_owner.others);
      for (int i = 0; ((i < m_owner.others.length) && (m_owner.others[i] != null)); i++)
      {
         if ((m_owner.id != null) && (m_owner.others[i] != null) && (m_owner.others[i].intValue() != m_owner.id.intValue()))
         {
            if (HomoSapiens.bossHandle != bi.getOwner(m_owner, m_owner.others[i]))
            {
               float mass = bi.getMass(m_owner, m_owner.others[i]);

               HomoSapiens.info.addEnemyMass(countState, mass);
               HomoSapiens.info.setIsEnemyMine(countState, true);

               num =  HomoSapiens.attacked.get(m_owner.others[i]);

               // enemyId is chosen with the same fewest-attacks rule as tryToAttack, so attack
               // moves from tryToMove target that enemy.
               if (((num == null) || (num.intValue()  < numberOfAttack)) && (numberOfAttack > 3))
               {
                  numberOfAttack = (num != null)? num.intValue()+1: 1;
                  HomoSapiens.info.setEnemyId(countState, m_owner.others[i]);
               }
            }
         }
         m_owner.others[i] = null;
      }
   }

   public void processEvent(BeingInterface bi)
   {
      if ((m_action == MyConstants.action_moveing) || (m_action == MyConstants.action_attack_moving))
      {
         // A move shifts one unit of beast count from the current cell to m_to. The planned count
         // follows the destination only when it changes, so a being keeps a single reservation.
         if (m_isExplore) HomoSapiens.addMovingNumber(1);

         HomoSapiens.info.incBeastNum(m_to);
         HomoSapiens.info.decBeastNum(bi.getPointInfo(m_owner).getLocation());

         if (!m_distanation.equals(m_prevDistanation))
         {
            if (m_prevDistanation != null)
               HomoSapiens.info.decBeastPlanedNum(m_prevDistanation);
            HomoSapiens.info.incBeastPlanedNum(m_distanation);
            m_prevDistanation = m_distanation;
         }
      }
      else
         if (m_prevDistanation != null)
         {
            HomoSapiens.info.decBeastPlanedNum(m_prevDistanation);
            m_prevDistanation = null;
         }
      if (m_action == MyConstants.action_eating)
      {
         // The bite is min(remaining energy, M*K_bite) and is deducted from the shared state, so
         // beings deciding later this turn see less food.
         float m = Math.min(m_curState.energy - m_curState.energyEatenOnThisTurn, m_owner.M*MyConstants.K_bite);
         HomoSapiens.info.addEnergy(m_curState, -m);
         HomoSapiens.info.addEnergyEaten(m_curState, m);
      }
      else
         if ((m_action == MyConstants.action_attacking) || (m_action == MyConstants.action_attack_moving))
         {
            if (m_attacedEnemy != null)
            {
               // Recording the attack count lets later beings this turn avoid enemies that already
               // have several attackers.
               HomoSapiens.attacked.put(m_attacedEnemy, m_numberOfAttack);
               m_attacedEnemy = null;
               m_numberOfAttack = 0;
            }
         }
   }

   public Event getEvent() {return m_event;}

   @Override
   public void freeCell(BeingInterface bi)
   {
      if (m_prevDistanation != null)
          HomoSapiens.info.decBeastPlanedNum(m_prevDistanation);
   }

   /**
    * Fills 440 offsets: x from -30 to 30 in steps of 3 (21 values) times 21 y values, minus (0,0).
    * That is 441 - 1 = 440, exactly the array size.
    */
   public static void init()
   {
      int k = 0;
      stepsX  = new int[440];
      stepsy  = new int[440];
      int max = 30;
      int step = 3;

      // grid of exploration offsets, for each x first the non-negative y, then the negative y
      for (int x = -max; x <= max; x+=step)
      {
         for (int y = 0; y <= max; y+=step)
            if (!(x == 0 && y == 0))
            {
               stepsX[k] = x;
               stepsy[k++] = y;
            }

         for (int y = -max; y < 0; y+=step)
            if (!(x == 0 && y == 0))
            {
               stepsX[k] = x;
               stepsy[k++] = y;
            }
      }

      shuffle = new ArrayList<Integer>();
      for (int i = 0; i < stepsX.length; i++)
         shuffle.add(i);

   }


}
