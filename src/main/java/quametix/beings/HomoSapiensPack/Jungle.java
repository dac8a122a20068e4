/*
 * Picks one action per turn for a being by scoring candidates and keeping the highest. update
 * holds the Duel.class lock, refreshes the shared map in HomoSapiens.info, then runs tryToBorn,
 * tryToStay, tryToEat, tryToAttack and tryToMove. Each of these replaces m_event and m_action only
 * when its score strictly beats m_value, so on a tie the earlier one stays. processEvent then
 * writes the choice back into shared state (cell crowd counts, planned targets, eaten energy,
 * attack counts), so beings scored later in the turn see it. init must run before any exploring
 * move, because it builds the static step tables.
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

//Класс, реализующий поведение 
public class Jungle implements Behavior
{
	
	Location m_curLoc;//поинт инфо текущего существа
	/**
	 * Map state of the cell under the being; read by the stay, born and eat scoring and by
	 * processEvent when eating.
	 */
	State m_curState;
	Location m_to;
	/**
	 * One of the MyConstants.action_* codes; reset to staying each turn.
	 */
	int m_action =0; 
	Location m_distanation =null;
	/**
	 * Step saved after a detour around an enemy cell; while it is set, tryToMove heads there
	 * whatever the other moves score, unless an action worth as much was chosen first.
	 */
	Location m_usefullDistanation = null;
	/**
	 * Destination counted in the map's planned-arrival counts; kept across turns so the count
	 * moves only when the destination changes, and released by processEvent or freeCell.
	 */
	Location m_prevDistanation = null;
	/**
	 * Enemy and attack count that processEvent stores into HomoSapiens.attacked after an attack or
	 * attack-move.
	 */
	Integer m_attacedEnemy = null;
	int m_numberOfAttack = 0;
	Event m_event=null;
	/**
	 * Best score so far this turn; it starts at 0, so an action must score above zero to be
	 * chosen.
	 */
	float m_value=0;
	/**
	 * Set when the winning move comes from the exploration grid; processEvent then counts it in
	 * HomoSapiens.movingNumber.
	 */
	boolean m_isExplore;
	HomoSapiens m_owner; 
	
	/**
	 * Shared by all instances and filled by init: stepsX and stepsy hold the exploration offsets,
	 * and tryToMove reads them through the indices in shuffle.
	 */
	static ArrayList<Integer> shuffle = null;
	static int[] stepsX;
	static int[] stepsy;
	/**
	 * Offsets of the eight neighbouring cells, orthogonal first and then diagonal; used to find a
	 * detour cell.
	 */
	static int dx[] = {0,0,1,-1,1,1,-1,-1};
	static int dy[] = {1,-1,0,0,1,-1,1,-1};
	
	public Jungle(HomoSapiens owner)	
	{
		m_owner = owner;
	}
	
	public synchronized void update(BeingInterface bi)
	{
		
		// Reset every turn so a choice from the previous turn cannot win; a null m_event means
		// stay.
		m_event=null; 
		m_value=0;
		m_isExplore = false;
	
		//Событие по умлячнию - не двигаться
		m_action = MyConstants.action_staying;
		// Scoring and processEvent run under one class-wide lock because they read and write the
		// map and counters shared through HomoSapiens, and the next being must see this choice.
		synchronized(Duel.class)	
		{
			m_curLoc = bi.getLocation(m_owner); // курент поинт
			m_curState = HomoSapiens.info.getState(m_curLoc.getX(), m_curLoc.getY());
			HomoSapiens.info.testMapUpdate(bi);
			
			testTerritory(bi, bi.getPointInfo(m_owner));
			
			// With the j_ weights, birth scores 200,000,000, eating 10,000,000 or 50,000,000,
			// attacking 20,000,000, so a possible birth beats everything and hungry eating beats
			// attack.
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
		float v = getCostOfStay(bi);
		if( v > m_value )
		{
			m_value = v;
			m_event = null;  //стар это ивент по умлянию стоять
			m_action = MyConstants.action_staying;	
		}
	}
	
	public void tryToEat(BeingInterface bi)
	{
		float v = getCostOfEating(bi);
		if( v > m_value )
		{
			m_value = v;
			m_event = new Event(EventKind.ACTION_EAT, m_owner.M); 
			m_action = MyConstants.action_eating;
		}
	}
	
	
	public void tryToMove(BeingInterface bi)
	{
		List<PointInfo> points = bi.getNeighbourInfo(m_owner);
		Location maxCurLoc = null;
		float maxValue = 0;
		
		//помечаем состояние, к которому можно дойти за один ход
		for(PointInfo point: points)
		{
			// Refresh enemy flags and ids for each reachable neighbour cell before targets are
			// scored and the step cell is checked for enemies.
			testTerritory(bi, point);
		}
		
		
		//помечаем найденные точки ресурса
		for(int i =0; i < HomoSapiens.mines.size(); i++)
		{
			// Cells in HomoSapiens.mines are scored as targets; maxValue starts at 0, so only
			// positive scores count.
			float v = getCostOfMoving(bi,m_curLoc, null, HomoSapiens.mines.get(i));
			if( v> maxValue)
			{
				maxValue = v;
				maxCurLoc = HomoSapiens.mines.get(i);
			}
		}
		
		// Exploration runs only while the map is not fully open and fewer than 60 exploring moves
		// have been counted; each offset from init is wrapped onto the map and scored by its
		// unknown neighbours.
		if( !Info.isAllOpened && HomoSapiens.movingNumber<60 )
		for(int i =0; i < stepsX.length; i++)
		{
			int nx = Info.getMapCoordinateX(m_curLoc.getX()+stepsX[shuffle.get(i)]);
			int ny = Info.getMapCoordinateY(m_curLoc.getY()+stepsy[shuffle.get(i)]);
			Location loc = bi.createLocation(nx, ny);
			float v = getCostOfMoving2(bi,m_curLoc, null, loc);
			if( v> maxValue)
			{
				m_isExplore = true;
				maxValue = v;
				maxCurLoc = loc;
			}
		}
		
 
		// A saved detour target forces a move even when no move scored higher, and it is valued at
		// attack weight, so it waits while an action worth as much is chosen.
		if( ((maxValue> m_value )&&(maxCurLoc != null)) || (m_usefullDistanation != null && MyConstants.j_attack_value > m_value))
		{
			if( m_usefullDistanation != null)
			{
				maxCurLoc = m_usefullDistanation;
				maxValue = MyConstants.j_attack_value;
			}
			m_value = maxValue;
			
			// getAvailableLocation turns the target into this turn's step; m_distanation keeps the
			// far target for the planned counts while m_to is the step.
			Location to = Info.getAvailableLocation(bi, m_curLoc, maxCurLoc, m_owner);
			
			m_distanation = maxCurLoc;
			m_to = to;
			m_action = MyConstants.action_moveing;
			// Cleared after use, so a detour target lasts one move unless the check below saves it
			// again.
			m_usefullDistanation=null;
			
			int nx = to.getX();
			int ny = to.getY();
			
			boolean isEnemyMine = false;
			Integer enemyId = null;
			
			State curState = HomoSapiens.info.getState(nx, ny);
			if( curState.isEnemyMine == true )
			{
				int dist = (int)bi.distance(m_curLoc,to);
				// Adjacent enemy cell: step onto it as an attack-move on the enemy id that
				// testTerritory stored.
				if( dist<=1  )
				{
					isEnemyMine = true;
					enemyId = curState.enemyId;
				}
				else
					if( curState.energyGrows > 0 )
					{
						// обходим вражескую клетку через соседнюю, не дальше от нас
						for(int j =0; j < dx.length; j++ )
						{
							  int cx = Info.getMapCoordinateX(nx+dx[j]);
							  int cy = Info.getMapCoordinateY(ny+dy[j]);
							  Location nloc = bi.createLocation(cx, cy);
							  State state = HomoSapiens.info.getState(cx, cy);
							  // Takes the first neighbour of the step that is not enemy-marked and
							  // no farther from us than the step; the original step is saved so
							  // the next turn heads there.
							  if( ( bi.distance(m_curLoc,nloc)<=dist )&&(state.isEnemyMine==false))
							  {
								  m_usefullDistanation = to;
								  to = nloc;
								  m_to =nloc;
								  break;
							  }
						}
					}
			}
			
			
			if( isEnemyMine)
			{
				m_action = MyConstants.action_attack_moving;
				m_attacedEnemy= enemyId; 
				Integer curAtack = HomoSapiens.attacked.get(enemyId);
				// Attacks already recorded on this enemy plus one; processEvent stores it.
				m_numberOfAttack =  (curAtack==null) ?  1: (curAtack  + 1);
				m_event = new Event(EventKind.ACTION_MOVE_ATTACK, enemyId); 
			}
			else
				m_event = new Event(EventKind.ACTION_MOVE_TO, to); 
		}
	}
	
	
	
	public void tryToBorn(BeingInterface bi)
	{
		float v = getCostOfBorn(bi);
		if( v> m_value )
		{
			m_value = v;
			
			
			BeingParams params =  m_owner.getParams();
			// Before turn 40 the child's mass shrinks by a fifth, floored at 8 (20 becomes 16, 9
			// becomes 8); after turn 40 a mass below 30 grows by a fifth, and a speed below 9
			// grows by a fifth, capped at 9. At exactly turn 40 none of these applies.
			if(bi.getTurnsCount() < 40)
			{
				params.M *= 0.8f;
				if( params.M  < 8)
					params.M = 8;
				
			}
			if( bi.getTurnsCount() > 40 && params.M < 30 )
				params.M *= 1.2f;
			
			if( bi.getTurnsCount() > 40 && params.S < 9 )
			{
				params.S *= 1.2f;
				if(params.S > 9)
					params.S=9;
			}
			
			m_event = new Event(EventKind.ACTION_BORN, params);
			m_action = MyConstants.action_bornin;
		}
	}	
	
	
	public void tryToAttack(BeingInterface bi)
	{
		float v = getCostOfAttack(bi);
		if( v <= m_value )
			return;
		
		int bestEnemyAtack = Integer.MAX_VALUE;
		// getEntities fills the reused m_owner.others buffer, which ends at the first null; each
		// slot is nulled after reading so the buffer is empty for the next caller.
		m_owner.others =  bi.getPointInfo(m_owner).getEntities(m_owner, m_owner.others); 
		for( int i =0; i < m_owner.others.length; i++)
			{
				if( m_owner.others[i] == null)
					break;
				if(( m_owner.id != null )&&(m_owner.others[i].intValue() != m_owner.id.intValue() ))
					if( HomoSapiens.bossHandle != bi.getOwner(m_owner, m_owner.others[i]) )
						{
							{
								Integer n_enemyAtack = HomoSapiens.attacked.get(m_owner.others[i]);
								// The first enemy is always taken, since the best starts at
								// MAX_VALUE; a later one replaces it only while the best stays
								// above 3 and its count is lower or absent. An enemy with 5
								// recorded attacks sets the best to 6, a next one with none
								// replaces it and sets 1, and nothing replaces that.
								if( (n_enemyAtack == null ) || (n_enemyAtack < bestEnemyAtack)  )
									if( bestEnemyAtack > 3 )
								{
									bestEnemyAtack = (n_enemyAtack == null ) ? 1:(n_enemyAtack+1); 
									m_action = MyConstants.action_attacking;
									m_value = v;
									m_attacedEnemy= (m_owner.others[i]); 
									m_numberOfAttack = bestEnemyAtack;
									m_event = new Event(EventKind.ACTION_ATTACK, m_owner.others[i]); 
								}
							}
						
							
						}
				m_owner.others[i] = null;
			}
	}
	
	public void tryToGiveEnergy(BeingInterface bi)
	{
		HomoSapiens other = null;
		float myEnergy = bi.getEnergy(m_owner);
		// Own shortfall to the birth threshold; a same-owner being on the cell is chosen only if
		// its positive shortfall is smaller.
		float v = MyConstants.k_born*m_owner.M -myEnergy;
		m_owner.others = bi.getPointInfo(m_owner).getEntities(m_owner, m_owner.others); 
		for( int i =0; i < m_owner.others.length; i++)
			{
				if( m_owner.others[i] == null)
					break;
				if(( m_owner.id != null )&&(m_owner.others[i].intValue() != m_owner.id.intValue() ))
					if( HomoSapiens.bossHandle == bi.getOwner(m_owner, m_owner.others[i]) )
					{
						HomoSapiens beast = HomoSapiens.map.get(m_owner.others[i]);
						if(beast!= null )
						{
							float otherEnergy= bi.getEnergy(beast);
							float otherV= MyConstants.k_born*beast.M - otherEnergy;
							if(( otherV< v )&&(otherV>0))
							{
								v= otherV;
								other = beast;
							}
						}
					}
				m_owner.others[i] = null;
			}
		float wouldGiveV = getCostOfEnergyGift(bi, m_owner);
		if( (wouldGiveV > m_value)&&(other!=null))
		{
			// Energy held back is the K_emin reserve plus mass upkeep for the turns left until
			// turn 201; the gift is the surplus above that, capped at the receiver's shortfall.
			float futureE = (201 - bi.getTurnsCount())*MyConstants.K_masscost;
			float givenEnergy = Math.min((myEnergy - MyConstants.K_emin*m_owner.M)-futureE*m_owner.M, v);
			if(givenEnergy > 0 )
			{
				m_value = wouldGiveV;
				m_event = new Event(EventKind.ACTION_GIVE,other.id, givenEnergy); 
				m_action = MyConstants.action_energyGifting;
			}
		}
	}
	
	
	public float getCostOfStay(BeingInterface bi)
	{
		float v =0;
		if( m_curState.isKnown)
		{
			// Share of the cell's energy left after this turn's eating, plus growth, split among
			// the beings there and this one, per unit of own mass.
			v = (float)((m_curState.energy - m_curState.energyEatenOnThisTurn +  m_curState.energyGrows)/( m_curState.beastNum+1.0))/m_owner.M;
			// Growing cells with few beings (the limit depends on total mass being below or above
			// 700) get a fixed 10, which times j_stay_value gives 40,000; a total mass of exactly
			// 700 matches neither clause.
			if( (m_curState.energyGrows >= 0.1f) && ((( HomoSapiens.totalMass < 700 ) && (m_curState.beastNum <=1))||((HomoSapiens.totalMass > 700 ) && (m_curState.beastNum <=2))))
				v = 10;
			else
				if( (m_curState.energyGrows >= 1) && ((( HomoSapiens.totalMass < 700 ) && (m_curState.beastNum <=2))||((HomoSapiens.totalMass > 700 ) && (m_curState.beastNum <=5)) || (m_owner.getEnergy()< 0.3*m_owner.M)))
					v = 10;
		}
		else
			v =0;
		return v*MyConstants.j_stay_value;
	}
	
	public float getCostOfBorn(BeingInterface bi)
	{
		float mult1 = (m_curState.isEnemyMine)? 0 : 1;
		float mult2 = (HomoSapiens.currentCount < HomoSapiens.maxCount)? 1 : 0;
		// Each factor is 0 or 1: no enemy on the cell, population below maxCount, and energy at
		// least k_born times mass.
		float mult3 = (bi.getEnergy(m_owner) >= MyConstants.k_born*m_owner.M )? 1 : 0;
		return mult1*mult2*mult3*MyConstants.j_born_value ; 
	}
	
	public float getCostOfEating(BeingInterface bi)
	{
		float energy = bi.getEnergy(m_owner);
		float availableEnergy = bi.getPointInfo(m_owner).getCount(m_owner) - m_curState.energyEatenOnThisTurn;
		// Weight 5 while energy is below the birth threshold, or on an enemy cell only while it is
		// below 0.3 of mass; eating also needs j_min of mass available, e.g. 1.0 for mass 20.
		float value1 = (energy < (MyConstants.k_born*m_owner.M))? 5: 1 ;
		
		if(m_curState.isEnemyMine)
		{
			value1 = (energy <  0.3*m_owner.M)? 5: 1;
		}
		
		float mult2 = (availableEnergy >= (MyConstants.j_min*m_owner.M)) ? 1 : 0;
		 
		return value1*mult2*MyConstants.j_eat_value;	 
	}
	
	public float getCostOfAttack(BeingInterface bi)
	{
		return MyConstants.j_attack_value;
	}
	
	public float getCostOfEnergyGift(BeingInterface bi, HomoSapiens to)
	{
		return 0;
	}
	
	
	public float getCostOfMoving(BeingInterface bi, Location curLoc, PointInfo point, Location maxCurLoc)
	{
	 
		float value = 0;
		
		
		int nx = maxCurLoc.getX();
		int ny = maxCurLoc.getY();
		int wayDistance = 0;
		
		wayDistance = (int)bi.distance(curLoc, maxCurLoc); 
		// Already on the target; returning 0 also keeps nMoves and the penalty divisor from being
		// zero.
		if( wayDistance==0 )
			return 0; 
		// число ходов до точки с учётом скорости
		int nMoves = (int)(wayDistance + m_owner.S -1)/((int)m_owner.S);

		// Rejects the target when the moves would cut into the K_emin reserve.
		if( nMoves*m_owner.moveCost >= (bi.getEnergy(m_owner) - MyConstants.K_emin*m_owner.M) )
			return 0;
		
		
		//получаем информацию о заданной точке 
		State state = HomoSapiens.info.getState(nx, ny);  
						
		//оцениваем область
		value = state.energy-state.energyEatenOnThisTurn + nMoves*(state.energyGrows- m_owner.moveCost);
		// Growing enemy cells are weighted 15 when total mass exceeds 200 and this being has
		// energy above 0.3 of mass, otherwise 0.5.
		if( state.isEnemyMine )
		{
			float v = 1.0f;
			if(( HomoSapiens.totalMass > 200 )&&(bi.getEnergy(m_owner)>0.3*m_owner.M) )
			{
				if( state.energyGrows > 0 )
					v = 15;
				
			}
			else
			{
				if( state.energyGrows > 0 )
					v = 0.5f;
			}
			value *= v;
		} 
		
		//Правила оценки области
		int distancePenalty = (int)(nMoves*Math.sqrt(nMoves));
		if(( HomoSapiens.totalMass >3000 )&&(bi.getEnergy(m_owner)>0.4*m_owner.M) )
		if( state.energyGrows > 0 )
			if( state.beastNum == 0 )
		{
			value *= 15;
		}		 
		// Divided by crowding (present plus planned beings, each offset by one), then by the
		// distance penalty and by own mass.
		return (value/(1+state.beastNum + 1+state.beastNumPlaned))/distancePenalty/m_owner.M*MyConstants.j_move_value;
	}
	

	public float getCostOfMoving2(BeingInterface bi, Location curLoc, PointInfo point, Location maxCurLoc)
	{
		float value =0;
		boolean isPlaned = false;
		int nx = maxCurLoc.getX();
		int ny = maxCurLoc.getY();
		// оцениваем неизвестные клетки вокруг точки, если туда ещё никто не идёт
		for(int dx =-1; dx<=1;dx++)
			for(int dy =-1; dy<=1;dy++)
		{
			int cx = Info.getMapCoordinateX(nx+dx);
			int cy = Info.getMapCoordinateY(ny+dy);
			State state = HomoSapiens.info.getState(cx, cy);
			// Once any cell of the 3x3 block has a planned arrival, the flag stays set and the
			// value stays 0.
			if( state.beastNumPlaned >0)
				isPlaned =true;
			if( state.isKnown == false )
				value += MyConstants.j_null_map_value;
			
			if(isPlaned)
				value = 0;
				
		}
		// The divisor uses integer division: distance 7 gives 9/3 = 3, so four unknown cells score
		// 120/3 = 40.
		return value/(((int)bi.distance(curLoc, maxCurLoc) + 2)/3);
	}
	
	
	public void testTerritory(BeingInterface bi, PointInfo point)
	{
		HomoSapiens.info.addNewState(point, m_owner);
		Location  ploc = point.getLocation();
		
		int px = ploc.getX();
		int py = ploc.getY();
		
		State state = HomoSapiens.info.getState(px, py);
		
		// Enemy mass and flag are cleared first, so the cell reflects only who is there now.
		HomoSapiens.info.setEnemyMass(state, 0);
		HomoSapiens.info.setIsEnemyMine(state, false);
		int bestEnemyAtack = Integer.MAX_VALUE;
		m_owner.others =  point.getEntities(m_owner, m_owner.others); 
		for( int i =0; i < m_owner.others.length; i++)
			{
				if( m_owner.others[i] == null)
					break;
				if(( m_owner.id != null )&&(m_owner.others[i].intValue() != m_owner.id.intValue() ))
					if( HomoSapiens.bossHandle != bi.getOwner(m_owner, m_owner.others[i]) )
						{
							float mass = bi.getMass(m_owner,m_owner.others[i]);
							 
							HomoSapiens.info.addEnemyMass(state, mass);
							HomoSapiens.info.setIsEnemyMine(state, true);
								
							{	
								Integer n_enemyAtack = HomoSapiens.attacked.get(m_owner.others[i]);
								if( (n_enemyAtack == null ) || (n_enemyAtack < bestEnemyAtack)  )
									if( bestEnemyAtack > 3 )
								{
									bestEnemyAtack = (n_enemyAtack == null ) ? 1:(n_enemyAtack+1);
									// Stores the enemy chosen by the same rule as tryToAttack as
									// the cell's enemyId, which tryToMove uses for attack-moves.
									HomoSapiens.info.setEnemyId(state, m_owner.others[i]);
								}
								 
							}
							
						}
				m_owner.others[i] = null;
			}
		
		
	}
	
	public void processEvent(BeingInterface bi)
	{
		
		
		if( (m_action == MyConstants.action_moveing)||(m_action == MyConstants.action_attack_moving) )
			{
				if( m_isExplore )
					HomoSapiens.addMovingNumber(1);
				
				// Moves this being's count from its current cell to the step cell, so others see
				// the crowd.
				HomoSapiens.info.incBeastNum(m_to);
				HomoSapiens.info.decBeastNum(bi.getPointInfo(m_owner).getLocation());
				
				// The planned count moves only when the far target changes, so a being counts once
				// per target.
				if( m_distanation.equals(m_prevDistanation)== false)
				{
					if( m_prevDistanation != null )
						HomoSapiens.info.decBeastPlanedNum(m_prevDistanation);
					HomoSapiens.info.incBeastPlanedNum(m_distanation);
					m_prevDistanation=m_distanation;
				}
			}
			else
				if( m_prevDistanation!= null)
				{
					HomoSapiens.info.decBeastPlanedNum(m_prevDistanation);
					m_prevDistanation=null;
				}
		
		if( m_action == MyConstants.action_eating)
		{
			// A bite is at most K_bite of own mass and at most what is left: mass 20 takes up to
			// 2.
			float curEnergy = Math.min(m_curState.energy - m_curState.energyEatenOnThisTurn, m_owner.M*MyConstants.K_bite);
			HomoSapiens.info.addEnergy(m_curState, -curEnergy);
			HomoSapiens.info.addEnergyEaten(m_curState, curEnergy);
		}
			 
		
		if( (m_action == MyConstants.action_attacking)||(m_action ==MyConstants.action_attack_moving ))
		{
			if( m_attacedEnemy!=null )
			{
				// Records the attack count so that other beings prefer less-attacked enemies.
				HomoSapiens.attacked.put(m_attacedEnemy,  m_numberOfAttack);
				m_attacedEnemy = null;
				m_numberOfAttack = 0;
			}
		}
		
	}
	
	
	public Event getEvent()
	{
		return m_event;
	}
	
	public void freeCell(BeingInterface bi)
	{
		if( m_prevDistanation!= null)
		{
			// Releases this being's planned-arrival count on its target.
			HomoSapiens.info.decBeastPlanedNum(m_prevDistanation);
		}
	}
	
	public static void init()
	{
		// The grid has spacing 3 in a square of radius 30: 21 values per axis and 441 points,
		// minus the origin gives 440; each row lists non-negative x first, then negative x.
		int r =30;
		int d = 3;
		int p=0;
		// сетка шагов с шагом d в квадрате радиуса r, без нулевого шага
		stepsX=new int[(2*r/d+1)*(2*r/d+1)-1];
		stepsy=new int[(2*r/d+1)*(2*r/d+1)-1];
		for(int ny =-r;ny<=r;ny+=3)
		{
			for(int nx =0;nx<=r;nx+=3)
			{
				if( ((ny!=0) ||(nx!=0)))
				{
					stepsX[p] = nx;
					stepsy[p++] = ny;
				}
			}
			for(int nx =-r;nx<0;nx+=3)
			{
				if( ((ny!=0) ||(nx!=0)))
				{
					stepsX[p] = nx;
					stepsy[p++] = ny;
				}
			}
			
		}
		// Indices 0 to 439, in order.
		shuffle = new ArrayList<Integer>();
		for(int i = 0; i < stepsX.length; i++) {
		    shuffle.add(i);
		    
		}
		
	}
	
	
	
	

}
