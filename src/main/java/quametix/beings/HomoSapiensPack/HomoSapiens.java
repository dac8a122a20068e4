package quametix.beings.HomoSapiensPack;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import quametix.bi.Being;
import quametix.bi.BeingInterface;
import quametix.bi.BeingParams;
import quametix.bi.Event;
import quametix.bi.GameKind;
import quametix.bi.Location;
import quametix.bi.UserGameInfo;

/**
 * One instance per being. The static fields are shared by all beings of this owner, and reinit
 * resets them at the start of a game.
 */
public class HomoSapiens implements Being {

    public static final String boss = "HomoSapiens";
    public static Object bossHandle = null;
    public static final float d_M0 = 15;//масса
    public static final float d_S0 = 9;//скорость

    public static final float s_M0 = 16;//масса
    public static final float s_S0 = 3;//скорость

    public static final float j_M0 = 15;//масса
    public static final float j_S0 = 6;//скорость


    public float M;//масса
    public float eM;//масса в энергия
    public float moveCost;//стоимость перемещения существа
    public float S;//скорость

    private float E;//энергия
    private Object ELock = new Object();
    private static Object moveLock = new Object();
    public Integer[] others;
    public Integer id;
    Behavior m_behavior = null;

    //need for info:
    public static int currentCount = 0;//кол-во монстров на поле
    public static int movingNumber = 0;//кол-во мустров которые делают MOVE
    public static int maxCount = 0;//максимальное кол-во монстров, которое надо создать
    public static int turnNumber = 0;//номер хода
    public static Info info = null;//информация о игре
    public static float totalMass = 0;//суммарная масса всех существ на поле
    //общее

    public static ConcurrentHashMap<Integer, HomoSapiens> map = null;//мэп чтобы хранить всех кого родили
    public static ArrayList<Location> mines = null; //список всех минералов
    public static ConcurrentHashMap<Integer, Integer> attacked = null;

    public static synchronized void addCurrentCount(int n) {
        currentCount += n;
    }

    public static synchronized void addTotalMass(float m) {
        totalMass += m;
    }

    public static synchronized void removeBeast(Integer id) {
        map.remove(id);
    }

    public static synchronized void addBeast(Integer id, HomoSapiens me) {
        map.put(id, me);
    }

    public static synchronized void setMovingNumber(int number) {
        movingNumber = number;
    }

    public static synchronized void addMovingNumber(int number) {
        movingNumber += number;
    }

    public void addEnergy(float e) {
        synchronized (ELock) {
            E += e;
        }
    }

    public void setEnergy(float e) {
        synchronized (ELock) {
            E = e;
        }
    }

    public float getEnergy() {
        synchronized (ELock) {
            return E;
        }
    }

    // Возвращает Event, который нужно обработать.
    public synchronized Event makeTurn(BeingInterface bi) {
        // Energy is re-read from the world every turn before the behavior runs, so the behavior
        // always sees this turn's value.
        setEnergy(bi.getEnergy(this));

        // Обдумываем ход и выбираем на основе вычислений обрабатываемое событие
        if (bi.getTurnsCount() == 180) {
            // This runs only on exactly turn 180. From then on the cap on beings is 8000 in SINGLE
            // games and 2000 in the other kinds.
            if (MyConstants.k_game == GameKind.SINGLE) {
                maxCount = 8000;
            } else {
                maxCount = 2000;
            }
        }


        // m_behavior stays null until BEING_BORN has run init. Before that no event is returned.
        if (m_behavior != null) {
            m_behavior.update(bi);
            return m_behavior.getEvent();
        }
        return null;
    }

    // Однопоточный режим- все вызовы функций последовательны.
    // Многопоточном режим- функции могут выполняться одновременно в в параллельных потоках
    // -- тогда параметры event и bi локальные для каждого потока
    public synchronized void processEvent(BeingInterface bi, Event event) {
        switch (event.kind()) {
            case BEING_BORN:
                //Локально обновляем данные
                addCurrentCount(1);
                addTotalMass(((BeingParams) event.param()).M);
                // For the very first being info is still null at this point. That being is counted
                // later inside init, right after createMap.
                if (info != null) {
                    info.incBeastNum(bi.getPointInfo(this).getLocation());
                }
                // Here we reply on the fact that BEING_BORN event carries with it
                // the appropriate BeingParams as its param
                init(bi, bi.getId(this), (BeingParams) event.param());
                break;
            case BEING_DEAD:
                addCurrentCount(-1);
                // This subtracts the same mass that BEING_BORN added, so totalMass keeps matching
                // the living beings.
                addTotalMass(-M);
                removeBeast(id);
                Location loc = bi.getPointInfo(this).getLocation();
                // This relies on info having been created by init when the first being was born.
                info.decBeastNum(loc);
                info.addEnergyAfterDeath(bi, this);//обновляем данные после смерти
                // The behavior releases its cell after the map counts are updated.
                m_behavior.freeCell(bi);
                break;

            default:
                break;
        } // switch
    }

    public String getName() {
        return ("Executer");

    }

    public void reinit(UserGameInfo info) {
        // Holding the class lock keeps other beings from seeing half-reset shared state. M and S
        // are set to the defaults for this game kind, and getParams returns them.
        synchronized (HomoSapiens.class) {
            currentCount = 0;
            turnNumber = 0;
            totalMass = 0;
            bossHandle = null;
            HomoSapiens.info = null;
            MyConstants.k_game = info.kind;
            mines = new ArrayList<>();
            map = new ConcurrentHashMap<>();
            attacked = new ConcurrentHashMap<>();
            // Главное- доступ к константам!
            if (MyConstants.k_game == GameKind.DUEL) {
                M = d_M0;
                S = d_S0;

                maxCount = 200;
                Duel.init();
            } else if (MyConstants.k_game == GameKind.SINGLE) {
                M = s_M0;
                S = s_S0;
                maxCount = 140;
                Single.init();
            } else {
                M = j_M0;
                S = j_S0;
                maxCount = 500;
                Jungle.init();
            }

        } // sync
    }

    public BeingParams getParams() {
        return new BeingParams(M, S);
    }

    public String getOwnerName() {
        return boss;
    }

    private void init(BeingInterface bi, Integer id, BeingParams BP) {
        this.id = id;
        this.M = BP.M;
        this.S = BP.S;
        setEnergy(bi.getEnergy(this));

        // Example with M = 16 and S = 3: eM = 4, so moveCost = 0.03 + 0.004 = 0.034.
        eM = (float) Math.sqrt(M);
        moveCost = MyConstants.K_movecost * S + eM * MyConstants.K_masscost;
        others = new Integer[1];
        // The owner handle is taken from the first being that reaches this point.
        if (bossHandle == null) {
            bossHandle = bi.getOwner(this, id);
        }
        synchronized (HomoSapiens.class) {
            // The map is empty only before the first being is added, so createMap runs once per
            // game. If every being has died, it runs again. The being is added under the same
            // lock, so a being born at the same time sees the map no longer empty.
            if (map.size() == 0) {
                Info.createMap(bi);
                info.incBeastNum(bi.getPointInfo(this).getLocation());
            }
            //чтобы посмотреть сколько родилось за ход
            addBeast(id, this);
        }
        // Следующе блок кода конкретизирует, как именно будет создано Behavior
        // Дальнейшие события процессятся именно этим поведением- пока его
        // не закончим, обработка других событий не начнется.
        if (MyConstants.k_game == GameKind.DUEL) {
            m_behavior = new Duel(this);
        } else if (MyConstants.k_game == GameKind.SINGLE) {
            m_behavior = new Single(this);
        } else {
            m_behavior = new Jungle(this);
        }
    }
}
