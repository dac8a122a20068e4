/*
 * Holds shared tuning values: the action codes that Jungle stores in m_action and compares in
 * processEvent, the map size, the energy rules, and three sets of score weights. Jungle reads the
 * j_ weights and the K_ rules; the d_ and s_ sets have the same layout.
 */
package quametix.beings.HomoSapiensPack;

import quametix.bi.GameKind;

public class MyConstants
{
	public static float e3 = 0.001f;
	public static float e6 = 0.000001f;
	//Стратегии
	public static int action_bornin = 1;
	public static int action_moveing = 2;
	public static int action_attacking = 3;
	public static int action_staying =4;
	public static int action_energyGifting =5;
	public static int action_eating = 6;
	public static int action_attack_moving = 7;
	
	public static int k_width=512;
	public static int k_height=512;
	public static GameKind k_game;
	
	/**
	 * Energy reserve as a fraction of mass; the e6 term puts the threshold just above the round
	 * value.
	 */
	public static final float K_emin = 0.15f+ e6;      //минимальный  остаток энергии для хода
	public static final float K_movecost = 0.01f; 
	public static final float K_masscost = 0.001f; 
	public static final float K_bite = 0.1f;
	/**
	 * A being may give birth once its energy reaches this fraction of its mass.
	 */
	public static final float k_born = 0.8f + e6;
	
	
	//веса для дуэли
	public static float d_born_value = 200000000;
	public static float d_eat_value = 10000000;
	public static float d_stay_value = 4000;
	public static float d_move_value =  1000;
	public static float d_energy_value =  100;
	public static float d_attack_value =  20000000;
	public static float d_null_map_value = 30;
	public static float d_min = 0.05f;
	
	//веса для случайной стратегии
	public static float s_born_value = 200000000;
	public static float s_eat_value = 10000000;
	public static float s_stay_value = 4000;
	public static float s_move_value =  500;
	public static float s_energy_value =  400000;
	public static float s_null_map_value = 20;
	public static float s_min = 0.01f;
	
	//весы для радостя
	public static float j_born_value = 200000000;
	public static float j_eat_value = 10000000;
	public static float j_stay_value = 4000;
	public static float j_move_value =  1000;
	public static float j_energy_value =  100;
	
	public static float j_attack_value =  20000000;
	
	public static float j_null_map_value = 30;
	/**
	 * Minimum cell energy, as a fraction of mass, for eating to score.
	 */
	public static float j_min = 0.05f;
	
		
	
}
