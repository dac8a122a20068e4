/*
 * Single picks one action per turn for its owning HomoSapiens and applies that action's effects to
 * the shared map model in HomoSapiens.info. Each tryTo* method scores a candidate and replaces the
 * pending event only when its score is strictly above m_value, so the highest score wins and
 * earlier candidates win ties. The order is birth, stay, eat, move, then energy gift. processEvent
 * then updates occupancy, planned-target and eaten-energy counters, so beings deciding later in
 * the same turn see this choice. init() must run before tryToMove, which reads stepsX, stepsy and
 * shuffle.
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

public class Single implements Behavior{


	/**
	 * Holds the MyConstants action code of the current best candidate; processEvent branches on it
	 * to apply the side effects.
	 */
	int m_action =0;
	Location m_to; //куда должен переместиться
	Location m_distanation=null; //конечная цель
	/**
	 * Target whose planned counter this being last incremented; it is kept across turns so that
	 * exact counter can be decremented when the target changes or the move is dropped.
	 */
	Location m_prevDistanation=null;

	HomoSapiens m_energyGiftTo=null; //кому отдаем энергию
	float m_energyGift; //количество отдаваемой энергии

	/**
	 * Final target not reached by the last step; while set, tryToMove keeps heading to it at
	 * d_attack_value.
	 */
	Location m_usefullDistanation=null;


	//итоговое событие
	Event m_event=null;
	/**
	 * Reset to 0 each turn, so a candidate scoring 0 or less is never chosen.
	 */
	float m_value=0; //его стоимость
	/**
	 * Set after an energy gift; nothing in this class clears it, so from then on staying and
	 * moving are never considered.
	 */
	boolean m_canNotMove=false;


	HomoSapiens m_owner;


	public Single(HomoSapiens owner) {
		m_owner=owner;
	}


	public synchronized void update(BeingInterface bi){
		m_event=null;
		m_value=0;
		m_action=MyConstants.action_staying;

		// One class-wide lock serializes every Single's read-score-update cycle, so the shared
		// counters in info see one being's choice at a time.
		synchronized (Single.class){

			HomoSapiens.info.testMapUpdate(bi);

			PointInfo pi= bi.getPointInfo(m_owner);
			testTerritory(bi, pi);
			tryToBorn(bi);
			if (!m_canNotMove){
				tryToStay(bi);
			}
			tryToEat(bi);
			if (!m_canNotMove){
				tryToMove(bi);
			}
			tryToGiveEnergy(bi);

			processEvent(bi);

		}

	}


	//TODO избавиться от прямого доступа к примитивам
	public void tryToStay(BeingInterface bi)
	{
		float costOfStay = getCostOfStay(bi);
		if (costOfStay>m_value){
			m_value=costOfStay;
			m_event=null;
			m_action=MyConstants.action_staying;
		}

	}


	public void tryToEat(BeingInterface bi){
		float costOfEating = getCostOfEating(bi);
		if (costOfEating > m_value){
			m_value=costOfEating;
			m_event=new Event(EventKind.ACTION_EAT, m_owner.M);
			m_action=MyConstants.action_eating;
		}

	}

	//здесь производим выбор того хода, где больше всего пищи перемножив на шанс отсутствия и минимизируем потерю энергии
	public void tryToMove(BeingInterface bi)
	{
		List<PointInfo> pis = bi.getNeighbourInfo(m_owner);
		float maxCost=0;
		Location maxLoc=null;
		PointInfo ownPI= bi.getPointInfo(m_owner);
		Location ownLoc = ownPI.getLocation();


		if  (!Info.isAllOpened) {
			for (PointInfo pi : pis){

				testTerritory(bi, pi);

			}
		}

		// Mines are only scored when the current cell grows less than 1 per turn; a richer cell
		// keeps the being off them.
		State state = HomoSapiens.info.getState(ownLoc.getX(), ownLoc.getY());
		if (state.energyGrows<1){  //в чудесных местах не ходим

			for (int i=0;i<HomoSapiens.mines.size();i++){
				float costOfMoving=getCostOfMoving(bi,ownLoc,null,HomoSapiens.mines.get(i));
				if (costOfMoving>maxCost){
					maxCost=costOfMoving;
					maxLoc=HomoSapiens.mines.get(i);
				}
			}
		}
		if  (!Info.isAllOpened) {
			// The order comes from shuffle, and with a strict comparison the first equal-scoring
			// offset wins.
			for ( int i=0;i<stepsX.length;i++){
				int xn=Info.getMapCoordinateX(ownLoc.getX()+stepsX[shuffle.get(i)]);
				int yn=Info.getMapCoordinateY(ownLoc.getY()+stepsy[shuffle.get(i)]);
				Location loc = bi.createLocation(xn, yn);
				float costOfMoving = getCostOfMoving2(bi, ownLoc, null, loc);
				if (costOfMoving > maxCost) {
					maxCost = costOfMoving;
					maxLoc = loc;
				}
			}
		}


		// && binds tighter than ||, so a pending m_usefullDistanation forces a move whatever
		// maxCost is, unless the action already chosen is worth its d_attack_value or more.
		if ((maxCost > m_value) && (maxLoc != null) || (m_usefullDistanation!=null) && (MyConstants.d_attack_value > m_value)){

			if (m_usefullDistanation!=null){
				maxLoc=m_usefullDistanation;
				maxCost=MyConstants.d_attack_value;//БОЕВЫЕ ДЕЙСТВИЯ
			}
			m_usefullDistanation=null;

			m_value=maxCost;
			Location from= ownLoc;
			// The returned step may stop short of maxLoc, for example when maxLoc is farther than
			// one move.
			Location to=Info.getAvailableLocation(bi, from, maxLoc, m_owner);

			//сохраним цель
			m_distanation=maxLoc;
			m_to=to;

			// When the step falls short, the target is stored again after being cleared above, so
			// the next turn resumes it.
			if ( !to.equals(maxLoc) ){  //если БД
				m_usefullDistanation=maxLoc;
			}

			m_action=MyConstants.action_moveing;
			m_event=new Event(EventKind.ACTION_MOVE_TO, to);

		}
	}


	//здесь производим расчет того, что стоит рождаться
	public void tryToBorn(BeingInterface bi){
		float costOfBorn = getCostOfBorn(bi);
		if (costOfBorn > m_value){
			m_value=costOfBorn;
			BeingParams pr = m_owner.getParams();
			// After turn 50 the child's params are raised: M by 20% and S by 20% capped at 9, so
			// S=8 becomes 9.6 then 9.
			if (bi.getTurnsCount()>50){ //Меняем параметры!!!
				pr.M=pr.M* 1.2f;
				if (pr.S<9.0f){
					pr.S=pr.S* 1.2f;
					if (pr.S>9.0f)	pr.S=9.0f;
				}
			}

			m_event=new Event(EventKind.ACTION_BORN, pr);
			m_action=MyConstants.action_bornin;
		}
	}

	//здесь отдаем энергию
	public void tryToGiveEnergy(BeingInterface bi){

		HomoSapiens orphan = null; //берем здорового!!
		float energy = bi.getEnergy(m_owner);
		// Starts as the owner's own shortfall to birth energy, so only a relative needing less is
		// taken, and each match lowers the bar to the smallest need.
		float needEnergyGive= MyConstants.k_born*m_owner.M-energy;



		float costOfEnergyGift = getCostOfEnergyGift(bi, m_owner);
		//отдаем энергию очень слабым
		float econEstimate=(201-bi.getTurnsCount())*m_owner.eM*MyConstants.K_masscost; //на жизнь себе на остаток времени
		float needGive=energy-MyConstants.K_emin*m_owner.M-econEstimate;

		if ((costOfEnergyGift>m_value)&&(needGive>0)){


			//можем отдавать
			m_owner.others=bi.getPointInfo(m_owner).getEntities(m_owner, m_owner.others);

			// The scan stops at the first null, and each visited slot is nulled so the reused
			// array is empty for the next fill.
			for (int i=0;i<m_owner.others.length && m_owner.others[i]!=null;i++){

				// Only other beings with the same owner handle as bossHandle are candidates; a
				// null id skips every slot.
				if  (m_owner.id!=null && m_owner.others[i].intValue()!=m_owner.id.intValue()
						&& HomoSapiens.bossHandle==bi.getOwner(m_owner, m_owner.others[i])){  //мой

					HomoSapiens hs =  HomoSapiens.map.get(m_owner.others[i]);
					if (hs!=null){
						float hsE = hs.getEnergy();
						float ne = (MyConstants.k_born+MyConstants.e3)*hs.M-hsE;
						if ((ne<needEnergyGive)&& ne>0){
							//сирота
							orphan=hs;
							needEnergyGive=ne;
						}
					}

				}
				m_owner.others[i]=null;
			}

			if (orphan!=null)//и нашли сироту
			{
				// Example: needGive 3 and the neediest relative short by 2 gives 2.
				float energyToGive=Math.min(needGive, needEnergyGive); //смотрим лимит чтобы не отдать лишнего
				if (energyToGive>0){
					m_energyGiftTo=orphan;
					m_energyGift=energyToGive;
					m_value=costOfEnergyGift;
					m_event=new Event(EventKind.ACTION_GIVE,orphan.id, energyToGive);
					m_action=MyConstants.action_energyGifting;
				}
			}
		}
	}


	public float getCostOfStay(BeingInterface bi)
	{
		float costOfStay=0;  //Рассчитываем вклад при том, что мы останемся
		PointInfo pi= bi.getPointInfo(m_owner);
		Location l=pi.getLocation();
		int x=l.getX();
		int y=l.getY();
		State state = HomoSapiens.info.getState(x, y);
		// The +1 counts this being among those sharing the cell.
		int beastNum=state.beastNum+1;


		float effect=(state.energy-state.energyEatenOnThisTurn+state.energyGrows);
		if (state.isKnown){
			// Example: energy 10, eaten 2, growth 0.5 and beastNum 2 give 8.5/3 per unit of mass.
			costOfStay=(effect/(beastNum)) /m_owner.M;
		}
		else
		{
			costOfStay=0;
		}

		if (state.energyGrows>=0.1f && bi.getTurnsCount()>160) costOfStay=50;  //неразумно покидать такое место

		costOfStay*=MyConstants.s_stay_value;
		return costOfStay;
	}

	//делаем вывод, что надо рождать,
	public float getCostOfBorn(BeingInterface bi)
	{
		// Product of two 0/1 gates: population below maxCount and energy at least k_born*M; if
		// either fails the score is 0.
		return ((HomoSapiens.currentCount<HomoSapiens.maxCount)?1:0)
				*((bi.getEnergy(m_owner)>=MyConstants.k_born*m_owner.M)?1:0)*
				MyConstants.s_born_value;
	}


	public float getCostOfEating(BeingInterface bi){
		PointInfo pi= bi.getPointInfo(m_owner);
		Location l=pi.getLocation();
		int x=l.getX();
		int y=l.getY();
		State state = HomoSapiens.info.getState(x, y);
		float energy=bi.getEnergy(m_owner);
		float availableEnergey = bi.getPointInfo(m_owner).getCount(m_owner)-state.energyEatenOnThisTurn;

		// Weighted five times while below the birth threshold, and zero when the cell's remaining
		// energy is under s_min*M.
		return (energy<MyConstants.k_born*m_owner.M?5:1)*
				(availableEnergey>=MyConstants.s_min*m_owner.M?1:0)*MyConstants.s_eat_value;
	}


	public float getCostOfEnergyGift(BeingInterface bi, HomoSapiens sapiens){
		float energyForGift=0;  //отдаем энергию себе подобным
		PointInfo pi= bi.getPointInfo(m_owner);
		Location l=pi.getLocation();
		int x=l.getX();
		int y=l.getY();
		State state = HomoSapiens.info.getState(x, y);
		// Gifts are only scored late in the game and on a growing cell.
		if (bi.getTurnsCount()>180 && state.energyGrows>=0.1f ){
			energyForGift=MyConstants.s_energy_value;
		}
		return energyForGift;
	}


	public float getCostOfMoving( BeingInterface bi, Location from, PointInfo pi , Location to)
	{
		float costOfMoving=0; //Вклад при том, что мы переместимся

		int x=to.getX();
		int y=to.getY();

		int distance = (int)bi.distance(from,to);
		if ( distance ==0 ) return 0;
		// Ceiling division into moves of whole length S: distance 7 with S=3 gives (7+2)/3 = 3
		// steps.
		distance=(int)(distance+ m_owner.S -1);
		int stepsCount = (distance)/(int)m_owner.S;
		float moveCost=stepsCount*m_owner.moveCost;
		// we need  keep G_MOVE value energy reserve to prevent death and not spend more than K_emin
		if ( moveCost >= bi.getEnergy(m_owner)-MyConstants.K_emin*m_owner.M) return 0.0f;
		State state = HomoSapiens.info.getState(x, y);


		int beastNum2=state.beastNum+1;

		// Expected energy per being at the target after the walk, counting beings present, beings
		// planning to go there and this one.
		costOfMoving= (state.energy-state.energyEatenOnThisTurn+
				+stepsCount*(state.energyGrows-m_owner.moveCost)
		)/(beastNum2+state.beastNumPlaned+1)/m_owner.M ;

		if (state.energyGrows>=0.1f && bi.getTurnsCount()>175) costOfMoving=50;  //неразумно покидать такое место

		// Dividing by the square of the steps makes a target two steps away worth a quarter of the
		// same target one step away.
		costOfMoving=costOfMoving/(stepsCount*stepsCount);
		costOfMoving*=MyConstants.s_move_value;
		return costOfMoving;
	}


	static	int[] stepsX,stepsy;

	static ArrayList<Integer> shuffle=null;

	public float getCostOfMoving2( BeingInterface bi, Location from, PointInfo pi , Location to)
	{
		float costOfMoving=0;
		boolean isPlaned = false;
		int x=to.getX();
		int y=to.getY();

		// Scans the 3x3 block around the target with wrapped coordinates, adding s_null_map_value
		// for each unknown cell.
		for (int i=-1;i<=1;i++)
			for (int j=-1;j<=1;j++)
			{
				int xm=Info.getMapCoordinateX(x+i);
				int ym=Info.getMapCoordinateY(y+j);

				State st2=HomoSapiens.info.getState(xm, ym);
				if ((st2.beastNumPlaned>0)) isPlaned = true;
				if (!st2.isKnown ){
					costOfMoving+=MyConstants.s_null_map_value;
				}
			}

		// if anybody could have planned to move to this cell - we shouldn't move to it
		if ( isPlaned) costOfMoving=0.0f;
		// farther cells are worth less, in groups of 3 steps
		costOfMoving = costOfMoving / (((int)bi.distance(from,to) + 2) /3);
		return costOfMoving;

	}


	/**
	 * A cell is added to the shared map only the first time it is seen; known cells are left as
	 * stored.
	 */
	public void testTerritory(BeingInterface bi, PointInfo pi){
		Location l=pi.getLocation();
		State state = HomoSapiens.info.getState(l.getX(), l.getY());
		if (state.isKnown) return;
		HomoSapiens.info.addNewState(pi,m_owner);
	}


	//здесь применяем произошедшие действия для своей стороны
	public void processEvent(BeingInterface bi){

		if (m_action== MyConstants.action_moveing  ) {

			// Occupancy moves to the reached step at once, so later beings this turn count this
			// one there.
			HomoSapiens.info.incBeastNum(m_to);  //добавляем именно сюда
			HomoSapiens.info.decBeastNum(bi.getPointInfo(m_owner).getLocation());

			// The planned counter follows the final target and changes only when that target
			// changes, so repeated turns toward it add nothing.
			if (!m_distanation.equals(m_prevDistanation)){  //если цель была другой
				if (m_prevDistanation!=null){
					HomoSapiens.info.decBeastPlanedNum(m_prevDistanation);
				}
				HomoSapiens.info.incBeastPlanedNum(m_distanation);
				m_prevDistanation=m_distanation;
			}

			synchronized (Info.class){
				HomoSapiens.addMovingNumber(1);
			}
		}
		else
		{
			if (m_prevDistanation!=null){//если бросили переход
				HomoSapiens.info.decBeastPlanedNum(m_prevDistanation);
				m_prevDistanation=null;
			}
		}


		if (m_action== MyConstants.action_eating  ) {

			int x = bi.getPointInfo(m_owner).getLocation().getX();
			int y = bi.getPointInfo(m_owner).getLocation().getY();
			State state = HomoSapiens.info.getState(x, y);
			// A bite is at most the cell's energy; recording it as eaten this turn lowers what
			// others expect to find.
			float eaten=Math.min(state.energy, m_owner.M*MyConstants.K_bite);
			HomoSapiens.info.addEnergy(state,-eaten);
			HomoSapiens.info.addEnergyEaten(state,eaten);  //сколько съели
			m_owner.addEnergy(eaten);
		}

		if (m_action== MyConstants.action_energyGifting  ) {
			if (m_energyGiftTo!=null) {
				m_energyGiftTo.addEnergy(m_energyGift);
				m_owner.addEnergy(-m_energyGift);
				m_energyGiftTo = null;
				m_canNotMove=true;//больше нельзя двигаться
			}
		}

		if (m_action== MyConstants.action_bornin  ) {
			// After birth the parent keeps half its energy minus 0.2*M.
			m_owner.setEnergy(bi.getEnergy(m_owner)/2-0.2f*m_owner.M);
		}

	}


	public Event getEvent(){
		return m_event;
	}


	/**
	 * Releases the planned slot without clearing m_prevDistanation.
	 */
	public void freeCell(BeingInterface bi) {
		if (m_prevDistanation!=null){//если бросили переход
			HomoSapiens.info.decBeastPlanedNum(m_prevDistanation);
		}
	}


	// exploration steps: offsets in multiples of 3 within +-6, excluding (0,0)
	static public void init(){
		// Five x values times three non-negative and two negative y values give 25 pairs; skipping
		// (0,0) leaves 24, matching max.
		int count=0;
		int max=24;
		stepsX=new int[max];
		stepsy=new int[max];
		for (int i=-6;i<=6;i+=3){
			for (int j=0;j<=6;j+=3){
				if ((i==0)&&(j==0)) continue;
				stepsX[count]=i;
				stepsy[count++]=j;
			}
			for (int j=-6;j<0;j+=3){
				if ((i==0)&&(j==0)) continue;
				stepsX[count]=i;
				stepsy[count++]=j;
			}
		}

		// Filled in identity order, so the exploration offsets are tried in array order.
		shuffle=new ArrayList<Integer>();

		for (int i=0;i<stepsX.length;i++){
			shuffle.add(i);
		}

	}


}
