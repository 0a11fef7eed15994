/*
 * Runs a falling-pair block-matching game on a SurfaceView. A two-block group (gru) drops into the
 * grid mapa and lands; blocks with at least two same-coloured neighbours are marked and exploded,
 * then scored and tallied, and the grid settles before the next group is promoted from the preview
 * futurob. onRun advances the logic one tick and onDraw renders a frame (and also spawns groups
 * and ends timed games); the GameLoopThread started in surfaceCreated receives this view.
 * setElapsed turns elapsed time into the clock text, periodic speed-ups, extra colours and random
 * punishments, while touches reach mover and an orientation sensor tilts the drawing through
 * offmov. setVars or setVars2 must run before the surface is created, because they load the
 * background tile and allocate the per-colour tally that later code reads.
 */
package alnezo.blockkoala;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.List;
import java.util.Random;
import java.util.Vector;

public class GameView extends SurfaceView implements
		SurfaceHolder.Callback {
    /**
     * Seconds part of the countdown in clock mode, recomputed by setElapsed; onDraw turns the
     * clock text red while minutes read "00" and this is below 10.
     */
    public int auxsegundos;
    /**
     * Time since the last explosion, (tiempoactual - ultimacolision) / 1000, refreshed each tick
     * in onRun; onDraw punishes when it reaches a non-zero multiple of tiempoCastigar.
     */
    private long elapsed;
    private long tiempoactual;
    private long ultimacolision;
    private int upx, upy;
    /**
     * Created and started in surfaceCreated; surfaceChanged and surfaceDestroyed only toggle its
     * running flag, so those callbacks rely on creation having happened first.
     */
    public GameLoopThread glt;
    private int loops;
    public float ww;
    private boolean run = false;
    private boolean pausado = false;
    private float oldA, oldP, oldR;
    /**
     * Pixels reserved below the board; surfaceCreated subtracts this and menuheightup from the
     * view height to get the board height, and mover2 treats presses inside this strip as tool
     * taps.
     */
    private int menuheight=150;
    private int menuheightup=0;
    private boolean esLibre=false;
    private int menuwidth=0;
    private int alturadrawtext=50;
    private int blocksize=0;
    /**
     * width and height are the board area in pixels (width is later rounded to whole columns),
     * while fullw and fullh are the whole view.
     */
    private int width, height,fullh,fullw;
    private int px, py;
    private Random r;
    /**
     * Grid size in cells from surfaceCreated: columns 0..bw-2 are playable and rows 0..bh-2 are
     * filled, row bh-2 being the floor of colour 1000.
     */
    private int bw, bh;
    private bloque[] lluvipi;
    /**
     * Indexed [column][row]; colour 0 means empty, 1000 the floor, 2000 a stone, and small
     * positive values are block colours.
     */
    private bloque[][] mapa;
    // grupo que cae, siguiente grupo y grupo guardado
    private bloque[] gru, futurob,guardado;
    /**
     * Size of the falling group; getOtro and the rotation and drop code assume exactly two blocks.
     */
    private int nBloques=2, nlluvipi=0; // hay dos moviles
    private int initx=0;
    private int inity=0;
    private boolean pressed=false;
    /**
     * Ticks since the last move; onRun repeats mover every fifth tick while the finger stays down.
     */
    private int loopsdown=0;
    /**
     * False until the first save, so the first tap on the save box stores the group and spawns a
     * new one instead of swapping.
     */
    private boolean haguardado=false;

    /**
     * Gate on the falling group: onDraw clears it when both blocks have landed and checkexplotar
     * sets it again once no cell is still deleting; mover and movergrupo do nothing while it is
     * false.
     */
    public boolean caidalibregru=true;

    // PAINTS
    private Paint p = new Paint();
    private Paint p2 = new Paint();
    private Paint p2combo = new Paint();
    private Paint pline = new Paint();
    private Paint ptextos = new Paint();
    private Paint pfondo = new Paint();

    // BITMAPS
    private Bitmap fondo, fondo2, fondo3, fondodeg, fondoscuro, colorbar,boton_izq_img,boton_der_img,boton_aba_img,boton_g_der_img,boton_g_izq_img;

    // CARITAS
	private getCaritas caritaProvider;

	private int tipofondo = 0;

	// ANIMAPOINTS
	private Vector<animapoints> ap=new Vector<animapoints>(100);
    private Vector<boton> botones = new Vector<boton>(100);
	
	private int cuantosbloquesabajo=0;
	/**
	 * Settling latch: movermapa sets it to 1 whenever a block fell and onRun decrements it each
	 * tick, so explosions are checked only once it is negative, i.e. after a tick in which nothing
	 * moved.
	 */
	private int caemapa=0;
	/**
	 * Holds the falling group while a tool animation runs (row lift, hiding, recolouring); each of
	 * those clears it when it finishes.
	 */
	private boolean stop=false;
	boolean perdistemodotiempo=false;
	
	boolean conayuda=true;
	boolean convibracion=true;
	boolean conmusica=true;

	private int contadorcastigotiempo=0;

	/**
	 * offx and offy follow a decaying sine while countoffx and countoffy count down; offy2 is offy
	 * plus menuheightup and is where the board cells are drawn.
	 */
	private int offx0=0,offx=0,offy=0,offy2=0;
	private int countoffx=0,countoffy=0;

	/**
	 * combo counts chained explosions since the player's last move and multiplies the score;
	 * auxcombo keeps the value shown in the "Combo x" banner.
	 */
	private int combo=0,auxcombo=0;
	
	// HERRAMIENTAS
	private int sizecuadradito=35;
	/**
	 * -1 when idle; crear_fila_abajo sets 5, then subir_fila_abajo lifts the board a fifth of a
	 * block per tick and shifts the rows when it reaches 0.
	 */
	private int subirfilaabajo=-1;
	private boolean ocultarBloques=false;
	private boolean changing=false;
	/**
	 * oculto counts ticks until hidden blocks are shown again; desocultar runs only on the tick it
	 * equals exactly 0.
	 */
	private int oculto=0,cayendo=0;
	/**
	 * Lets a time gem add bonus seconds once; onRun sets it again only when the map falls, so
	 * repeated checks of the same explosion add no more time.
	 */
	private boolean puedeanadirsegundos=true;
	/**
	 * Set by a drop so a held finger cannot drop again; cleared on ACTION_UP.
	 */
	private boolean yapulsado=false;
	/**
	 * Horizontal tilt in pixels from the orientation sensor, kept within half a block either way;
	 * passed to every block for drawing and used to order the 3D passes in onDraw.
	 */
	private float offmov=0;
	private int ex=0;
	public boolean moving=true;
	/**
	 * Frames left in the current combo banner cycle; counts down while chaining, resets to 50, and
	 * 50 is also its cap.
	 */
	private int tiempocombo=50;
	private boolean comboEncadenado=false;
	
	// MODOJUEGO = CONFIGURACION
	private int transparencia=100;
	/**
	 * Item types picked by getItem through its computed index val; itemsListReloj is the
	 * clock-mode list and contains type 8, the block that adds bonus seconds in checkexplotar.
	 */
	private int itemsList[]={2,3,7,6,5,4,4};
	private int itemsListReloj[]={2,8,3,7,6,5,4};
	/**
	 * Passed to every bloque; setElapsed lowers it by one at each speed-up interval and never
	 * below 2.
	 */
	private int steps=10;
	private int ncolors=1;
	private int nBlocks = 10;
	private int tiempoaocultar = 100;
	/**
	 * Target that empties the progress bar; setVars2 replaces it.
	 */
	private int barTo=10000;
	private int ifondo=0;
	private boolean conCarita=false;
	private int tiempoCastigar=30;
	/**
	 * Game mode: 1 is the countdown clock; dibujarColorBar runs only when it is neither 1 nor 2.
	 */
	private int tipotiempo=0;
    /**
     * Countdown start in clock mode; time gems add segundosbonus to it.
     */
    private int tipotiemposegundosdesde=59;
	/**
	 * Intervals in game seconds for adding a colour, speeding up and random punishment, plus the
	 * seconds a time gem adds.
	 */
	private int segundosbonus=15,segundossubirsteps=59,segundosaddfromcolores=25,segundoscastigable=120; // stdar
	/**
	 * Input scheme: 1 tap zones, 2 swipes, 3 and 4 on-screen button layouts; _setModoClick only
	 * ever sets 1, 3 or 4.
	 */
	private int modoClick=1; // 1 mover abajo con pulsacion
    private int medio_botones=0,tam_boton=100;
	
	// COLORBAR
	private int posy0colorbar=0;
	/**
	 * minutos starts at -1 so that the first time setElapsed sees realsegundos at 0 it becomes 0.
	 */
	private int minutos=-1, segundos=0, milis=0;
	private String sminutos="",ssegundos="",smilis="";
	private boolean pasadosegundos=false;
	private boolean pasadosegundosteps=false;
	private boolean pasadosegundoscolors=false;
	private boolean pasadosegundoscastigable=false;
	private long puntos=0;
	/**
	 * current_puntos is the displayed score, raised by 100 per frame toward puntos; points always
	 * come in multiples of 100, so it lands exactly on puntos.
	 */
	private long current_puntos=0, prev_puntos=0;
	private boolean castigando=true;
	private int numerocaritas=10;
	/**
	 * rsantes and rsdespues hold the last seen tick count so setElapsed counts each change once;
	 * realauxsegundos counts those changes and realsegundos the game seconds derived from them.
	 */
	private int rsantes=0,rsdespues=0,realauxsegundos=0;
	private int realsegundos=0;
	private boolean ganado=false;
	private int modoRompeColores=0; // 0 normal, 1,2,3,4,5 colores concretos
	private int antiguo_max_combo=0;
	boolean addFromColores=false;
	boolean castigable=false;
	
	// sonidos
	SoundPool sonidos=null;
	int nota1=0,nota2=0,nota3=0,nota4=0,nota5=0;
	int notaitem=0,nota=0,notabajar=0,notavictoria=0;
	/**
	 * Sound ids by role: 0 item effect, 1 to 5 combo notes, 6 explosions, 7 falling, 8 victory.
	 */
	int notas[]=new int[10];
	int ultimocombo=0;
	int contador_sonidoitem=0;
	/**
	 * Once set, setElapsed stops updating the clock and movergrupo stops moving the group; it is
	 * set when the progress bar empties.
	 */
	boolean relojnomarqueslashoras=false;
	int colorTheme;
	
    /**
     * Feeds the third orientation value into setOffMov, clamped to plus or minus blocksize/2 and
     * negated; with 108-pixel blocks a reading of 80 becomes an offset of -54.
     */
    private final SensorEventListener mySensorListener = new SensorEventListener()
    {

        	@Override
        	public void onAccuracyChanged(Sensor sensor, int accuracy) {
        	}
        	@Override
        	public void onSensorChanged(SensorEvent event)
        	{
        	    setOffMovFromRoll(event.values[0], event.values[1], event.values[2]);
        	}

        	private void setOffMovFromRoll(float valueX, float valueY, float valueZ)
        	{
        	  if(valueZ > blocksize/2)
        	  {
        	    valueZ = blocksize/2;
        	  }

        	  if(valueZ < -blocksize/2)
        	  {
        	    valueZ = -blocksize/2;
        	  }

        	  setOffMov(-1*valueZ);
        	}
        };
        
    private Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    private SensorManager myManager;
    private List<Sensor> sensors;
    private Sensor oriSensor;

	private SurfaceHolder holder;
    public Context cx;
    SharedPreferences sp;

	public void setCastigable(boolean c, int sc)
	{
		castigable=c;
		segundoscastigable=sc;
	}
	public void setConAyuda(boolean ca)
	{
		conayuda=ca;
	}
	public void setConVibracion(boolean cv)
	{
		convibracion=cv;
	}
	public void setConMusica(boolean cm)
	{
		conmusica=cm;
	}
	public void setRun(boolean value)
	{
		run=value;
	}
	public boolean getRun()
	{
		return run;
	}
	public void setModoRomperColores(int color)
	{
		modoRompeColores=color;
	}
	public void setAntiguoMaxCombo(int amc)
	{
		antiguo_max_combo=amc;
	}
	public void setAddFromColores(boolean afc)
	{
		addFromColores=afc;
	}

	
	/**
	 * Loads sounds, fonts and control bitmaps and registers the orientation listener; board sizes,
	 * the map and the groups wait for surfaceCreated because the view has no size yet.
	 */
	public GameView(Context context) {
		super(context);
		holder= getHolder();
		holder.addCallback(this);
		cx = context;
        // Up to 10 streams at once; the load ids are copied into notas so combos can pick a note
        // by index.
        sonidos = new SoundPool(10,AudioManager.STREAM_MUSIC, 0);
        nota1=sonidos.load(cx, R.raw.nota1, 1);
        nota2=sonidos.load(cx, R.raw.nota2, 2);
        nota3=sonidos.load(cx, R.raw.nota3, 3);
        nota4=sonidos.load(cx, R.raw.nota4, 4);
        nota5=sonidos.load(cx, R.raw.nota5, 5);
        notaitem=sonidos.load(cx, R.raw.item, 6);
        nota=sonidos.load(cx, R.raw.ok, 7);
        notabajar=sonidos.load(cx, R.raw.caida, 8);
        notavictoria=sonidos.load(cx, R.raw.victoria, 9);
        notas[0]=notaitem;
        notas[1]=nota1;
        notas[2]=nota2;
        notas[3]=nota3;
        notas[4]=nota4;
        notas[5]=nota5;
        notas[6]=nota;
        notas[7]=notabajar;
        notas[8]=notavictoria;
        sp=cx.getSharedPreferences("opciones",Context.MODE_PRIVATE);
        // Block colour theme from preferences, handed to every bloque created later.
        colorTheme=(sp.getInt("blocks_colors", 0));
		Log.e("el color es",colorTheme+"<");
		// FUENTE
		p2.setTypeface(Typeface.createFromAsset(cx.getAssets(), "sniglet.ttf"));
		p2combo.setTypeface(Typeface.createFromAsset(cx.getAssets(), "sniglet.ttf"));
		p2combo.setTextSize(80);
		p2combo.setColor(Color.WHITE);
		p2combo.setAlpha(200);
		ptextos.setTypeface(Typeface.createFromAsset(cx.getAssets(), "sniglet.ttf"));
		ptextos.setTextSize(50);
		ptextos.setColor(Color.WHITE);
		ptextos.setShadowLayer(5, 0, 0, Color.BLACK);
		p2combo.setShadowLayer(5, 0, 0, Color.BLACK);

		// DEFINIR BITMAPS
		fondodeg = BitmapFactory.decodeResource(getResources(),
				R.drawable.fondodeg);
		colorbar = BitmapFactory.decodeResource(getResources(),
				R.drawable.progbar);
		boton_izq_img=BitmapFactory.decodeResource(getResources(),
				R.drawable.botonizq);
		boton_der_img=BitmapFactory.decodeResource(getResources(),
				R.drawable.botonder);
		boton_aba_img=BitmapFactory.decodeResource(getResources(),
				R.drawable.botondown);
		boton_g_der_img=BitmapFactory.decodeResource(getResources(),
				R.drawable.girader);
		boton_g_izq_img=BitmapFactory.decodeResource(getResources(),
				R.drawable.giraizq);
		// Registered at game rate and removed only in destructor.
		myManager=(SensorManager)cx.getSystemService(Context.SENSOR_SERVICE);
        sensors = myManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {
            oriSensor = sensors.get(0);
            } else {
              Toast.makeText(cx.getApplicationContext(), "No Sensor", 2).show();
            }
        myManager.registerListener(mySensorListener, oriSensor, SensorManager.SENSOR_DELAY_GAME);
		
		// Dashed translucent stroke used for the tap-zone guides and the save and preview boxes.
		pline.setColor(Color.WHITE);
		pline.setAlpha(transparencia);
		pline.setPathEffect(new DashPathEffect(new float[]{2,2}, 0));
		pline.setStrokeWidth(5);
	}

	public void _setConCaritas(boolean cc)
	{
		conCarita=cc;
	}
	/**
	 * Maps the menu choice 0, 1, 2 to modoClick 1, 3, 4; any other value leaves modoClick
	 * unchanged.
	 */
	public void _setModoClick(int mc)
	{
		switch(mc)
		{
		case 0:
			modoClick=1;
			break;
		case 1:
			modoClick=3;
			break;
		case 2:
			modoClick=4;
			break;
		}
	}
	public void _setTransparencia(int t)
	{
		transparencia=t;
	}
	public void setTipo(int tipo)
	{
		tipotiempo=tipo;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		glt.setRunning(true);
	}

	/**
	 * Runs once the view has a size: derives pixels and cells, builds the map and groups if
	 * absent, adds the control buttons for the chosen layout and starts the loop thread last,
	 * after everything it uses exists.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		r = new Random();
		width  = getWidth()-menuwidth;
		height = getHeight()-menuheight-menuheightup;
		fullh = getHeight();
		fullw = getWidth();
		
		Log.e("creo","creo");

		fondodeg = Bitmap.createScaledBitmap(fondodeg, width,
				height, false);
        colorbar=Bitmap.createScaledBitmap(colorbar, width,50, false);
        colorbarto=width;
		// Column width, e.g. a 1080-pixel board with nBlocks 10 gives 108-pixel blocks.
		blocksize = width / nBlocks;

        fondoscuro = BitmapFactory.decodeResource(getResources(),
				R.drawable.dani);
        fondoscuro = Bitmap.createScaledBitmap(fondoscuro, blocksize, blocksize,false);


        caritaProvider=new getCaritas(this,blocksize);
        
		// With that example bw = 11, ten playable columns plus one spare index; a 1770-pixel board
		// height gives bh = 16 + 2 = 18.
		bw = width / blocksize + 1;
		bh = height / blocksize +2; // menos el 1 de siempre + 1 para evitar los
								// bloques de abajo
		initx = bw / 2 - 1;

		
		lluvipi = new bloque[bw];
		offx0=(width%blocksize)/2;
		// Rounds the board to whole columns, e.g. 1075 pixels with 107-pixel blocks gives offx0 =
		// 2 and width 1070.
		width=blocksize*(bw-1);
		medio_botones=height; // los botones se centran en el borde inferior del juego
		
		// The map and groups are built only when absent, so a recreated surface keeps the game in
		// progress.
		if (mapa == null) {
			mapa = new bloque[bw][bh];
			for (int i = 0; i < bw-1; i++) {
				for (int j = 0; j < bh-1; j++) {
					bloque b;
					// Only j == bh-2 can match because the loop stops before bh-1; that row
					// becomes the floor with colour 1000.
					if (j == bh - 1 || j == bh - 2)
						b = new bloque(i, j, 1000, blocksize, this,steps,1,ifondo,conCarita);
					else
						b = new bloque(i, j, 0, blocksize, this,steps,1,ifondo,conCarita);
					b.setFondoOscuro(fondoscuro);
					b.setGetCar(caritaProvider);
					b.setColorTheme(colorTheme);
					mapa[i][j] = b;
				}
			}
			gru = new bloque[nBloques];
			futurob = new bloque[nBloques];
			guardado = new bloque[nBloques];
			crear_gru();
		}

		ww=width;
		// The progress bar is drawn over the floor row.
		posy0colorbar = blocksize * (bh - 2);
		
		// Button codes are the ones mover3 dispatches on: 4 left, 6 right, 69 rotate left, 47
		// rotate right, 2 drop.
		if(modoClick==3)
		{
		boton a = new boton(tam_boton+5,medio_botones-tam_boton/2,tam_boton,tam_boton,boton_der_img,6,transparencia);
		boton c = new boton(fullw-tam_boton*3, medio_botones-tam_boton/2,tam_boton,tam_boton,boton_g_izq_img,69,transparencia);
		boton d = new boton(fullw-tam_boton, medio_botones-tam_boton/2,tam_boton,tam_boton,boton_g_der_img,47,transparencia);
		boton e = new boton(5, medio_botones-tam_boton/2,tam_boton,tam_boton,boton_izq_img,4,transparencia);
		boton f = new boton(fullw-tam_boton*2, medio_botones-tam_boton/2,tam_boton,tam_boton,boton_aba_img,2,transparencia);
		
		botones.add(a);
		botones.add(c);
		botones.add(d);
		botones.add(e);
		botones.add(f);
		}
		
		// This layout puts moves at the screen edges, rotations either side of the centre, and an
		// invisible button covering the board above the button row that drops the group.
		if(modoClick==4)
		{
		boton g = new boton(fullw-5-tam_boton, medio_botones-tam_boton/2,tam_boton,tam_boton,boton_der_img,6,transparencia);
		boton h = new boton(fullw/2-tam_boton/2-tam_boton, medio_botones-tam_boton/2,tam_boton,tam_boton,boton_g_izq_img,69,transparencia);
		boton i = new boton(fullw/2-tam_boton/2+tam_boton, medio_botones-tam_boton/2,tam_boton,tam_boton,boton_g_der_img,47,transparencia);
		boton j = new boton(5, medio_botones-tam_boton/2,tam_boton,tam_boton,boton_izq_img,4,transparencia);
		// boton invisible sobre el tablero para bajar
		boton k = new boton(0, menuheightup,fullw,medio_botones-tam_boton,boton_aba_img,2,transparencia).setInvisible();
		
		botones.add(g);
		botones.add(h);
		botones.add(i);
		botones.add(j);
		botones.add(k);
	}
	
		glt = new GameLoopThread(this);
		glt.setRunning(true);
		glt.start();
	}

	/**
	 * Turns elapsed into the clock strings and drives every timed event; returns -1 when not
	 * running or after the bar has emptied. The game-second counter realsegundos advances once per
	 * ten changes of elapsed/100, and not while pausado is set.
	 */
	public long setElapsed(long elapsed)
	{
		if(!run) elapsed=-1;
		else
		{
			
			if(relojnomarqueslashoras) elapsed=-1;
			else
			{
				// A change is counted only when the tick count differs from the last call, so
				// calling more often than it changes does not speed up the clock.
				if(rsantes==rsdespues)
				{
				}
				else
				{
					rsantes=rsdespues;
					realauxsegundos++;
					if(realauxsegundos%10==0)
					{
						if(!pausado)
						{
						realsegundos++;
						// Outside clock mode seconds wrap at 60 and the minute is advanced further
						// down; in clock mode realsegundos keeps growing for the countdown.
						if(tipotiempo!=1) realsegundos=realsegundos%60;
						}
					}
				}

				tiempoactual=elapsed;
				// Example: elapsed 12345 gives 123 ticks, a tenths digit milis of 3 and segundos
				// 12.
				segundos=(int)elapsed/100;
				rsdespues=segundos;
				milis=segundos%10;
				segundos=segundos/10;

				segundos=segundos%60;
				
				// The countdown subtracts game seconds from the start value: 59 minus 14 gives 45,
				// shown as 00:45.
				int auxelapsed=tipotiemposegundosdesde-realsegundos;
				int auxminutos=auxelapsed/60;
				auxsegundos=auxelapsed%60;
			
				// The timed game is lost only on the exact value 0; onDraw then ends it.
				if(auxelapsed==0&&tipotiempo==1){
					perdistemodotiempo=true;
				}
				
				if(ncolors<9&&addFromColores) // con el tiempo se anaden colores
				{
					// Each interval event has a latch so it fires once although this runs many
					// times within the same game second; every latch clears when realsegundos
					// leaves the multiple.
					if(realsegundos%segundosaddfromcolores==0&&!pasadosegundoscolors)
					{ 
					if(realsegundos!=0){
						ncolors++; // suma 1 color mas
						}
					pasadosegundoscolors=true;
					}
				}
				
				if(realsegundos%segundosaddfromcolores!=0) pasadosegundoscolors=false;
				
				// Every segundoscastigable game seconds, when punishment is enabled, applies one
				// random punishment.
				if(realsegundos%segundoscastigable==0&&!pasadosegundoscastigable&&castigable) // cada segundoscastigable segundos, castigo aleatorio
				{ 
					if(realsegundos!=0){
						// A draw of 8 or 9 hides blocks, and 0 to 7 drop a stone in one random
						// playable column.
						int tipocastigable=r.nextInt(10);
						Log.e("castigo numevo ",""+tipocastigable);
						if(tipocastigable>9)
						{
							crear_lluvia_piedras();
						}
						else if(tipocastigable>7)
						{
							crear_ocultar();
						}
						else // una piedra en una columna al azar
						{
							crear_lluvia_piedras(r.nextInt(bw-1));
						}
					}
					pasadosegundoscastigable=true;
				}
				
				// SPEED UP
				if(steps>2&&realsegundos%segundossubirsteps==0&&!pasadosegundosteps){ // cada segundossubirsteps segundos sube la velocidad
					// Each speed-up shows a rising "Speed up!" text centred on the board and
					// lowers steps for both falling blocks; the steps > 2 test keeps it from going
					// under 2.
					if(realsegundos!=0){
						contadorcastigotiempo++;
						p2.setTextSize(80);
						float s_ex = p2.measureText("Speed up!");
						animapoints a = new animapoints(width/2-s_ex/2,height,"Speed up!",25,Color.WHITE,80);
						a.setPaint(p2);
						a.setPasosArriba(10);
						ap.add(a);
						steps--;
						gru[0].setSteps(steps);
						gru[1].setSteps(steps);
					}
					pasadosegundosteps=true;
				}
				if(realsegundos%segundossubirsteps!=0) pasadosegundosteps=false;
				if(realsegundos%segundoscastigable!=0) pasadosegundoscastigable=false;
				
				if(tipotiempo==1) // RELOJ
				{
					// The tenths digit counts down as well: milis 3 shows 7, milis 0 shows 0.
					smilis=Integer.toString((10-milis)%10);
					if(Integer.toString(auxsegundos).length()==1) ssegundos="0"+Integer.toString(auxsegundos);
					else ssegundos=Integer.toString(auxsegundos);
					
					if(Integer.toString(auxminutos).length()==1) sminutos="0"+(Integer.toString(auxminutos));
					else sminutos=Integer.toString(auxminutos);
					
				}
				else
				{
				// The minute advances on the first call after realsegundos wraps to 0, and
				// pasadosegundos stops later calls in that same second from advancing it again.
				if(realsegundos==0)
				{
					if(!pasadosegundos)
					{
					if(tipotiempo!=1)minutos++;
					realsegundos=0;
					pasadosegundos=true;
					}
				}
				if(realsegundos!=0)pasadosegundos=false;
				
				smilis=Integer.toString(milis);
				
				// Two-digit padding, e.g. 7 becomes "07".
				if(Integer.toString(realsegundos).length()==1) ssegundos="0"+Integer.toString(realsegundos);
				else ssegundos=Integer.toString(realsegundos);
				
				if(Integer.toString(minutos).length()==1) sminutos="0"+(Integer.toString(minutos));
				else sminutos=Integer.toString(minutos);
				}
				
			}
		}


		return elapsed;
	}

	/**
	 * Fills the falling, preview and saved groups with fresh blocks of random colour 1..ncolors at
	 * the spawn cells; in clock mode the second falling block is a time gem (type 8). It needs
	 * fondoscuro, caritaProvider and r, which surfaceCreated creates first.
	 */
	public void crear_gru() {
		for (int i = 0; i < nBloques; i++) {
			bloque b = new bloque(initx + i, inity, r.nextInt(ncolors) + 1,
					blocksize, this,steps,1,ifondo,conCarita);
			b.setGetCar(caritaProvider);
			b.setFondoOscuro(fondoscuro);
			b.setColorTheme(colorTheme);
			if(tipotiempo==1) 
				{
					if(i==1) b.setTipo(8);
				}
			
			
			gru[i] = b;
			
			// FUTURO (PARA MOSTRAR)
			bloque b2 = new bloque(initx + i, inity,
					r.nextInt(ncolors) + 1, blocksize, this,steps,1,ifondo,conCarita);
			b2.setGetCar(caritaProvider);
			b2.setFondoOscuro(fondoscuro);
			b2.setColorTheme(colorTheme);
			futurob[i]=b2;
			
			// GUARDADO POR DEDO PARA PONER PRIMERO EN EL JUEGO
			bloque b3 = new bloque(initx + i, inity,
					r.nextInt(ncolors) + 1, blocksize, this,steps,1,ifondo,conCarita);
			b3.setGetCar(caritaProvider);
			b3.setFondoOscuro(fondoscuro);
			b3.setColorTheme(colorTheme);
			guardado[i]=b3;
			
		}
	}

	/**
	 * Promotes the preview colours into a new falling group at the top row and draws a fresh
	 * preview; called when both blocks have landed and on the first save.
	 */
	public void crear_gru_futuro()
	{
		// A filled spawn cell ends the game: broken-block counts and the score go to the activity
		// (clock mode uses the timed-score setter) and run is cleared, so the loss is reported
		// only once.
		if(mapa[initx][inity].getColor()!=0||mapa[initx+1][inity].getColor()!=0){
			if(run)
			{
			Log.e("pierdes","the end");
			// stopear juego. + mensaje You Loose
			setNumeroBloquesRotos();
		if(tipotiempo==1) {
			((BlockkoalaActivity) cx).setPuntosPartidaT((int)puntos);
            ((BlockkoalaActivity) cx).caraaleja(2);
			}
		else {
			((BlockkoalaActivity) cx).setPuntosPartida((int)puntos);
            ((BlockkoalaActivity) cx).caraaleja(-1);
			}

			Log.e("you loose","fin");
			run = false;
			}
		}
		
		for (int i = 0; i < nBloques; i++) {
			// el tipo oculto no esta operativo: el aleatorio se consume sin usarlo
			int tt;
			if(r.nextInt(20)+1>6) { }
			// Only the first block can be special, through tipoinicial; the second is always plain
			// type 1.
			if(i==0) tt=tipoinicial(false);
			else tt=1;
			bloque b = new bloque(initx + i, inity, futurob[i].getColor(),
					blocksize, this,steps,tt,ifondo,conCarita);
			b.setFondoOscuro(fondoscuro);
			b.setGetCar(caritaProvider);
			b.setColorTheme(colorTheme);
			gru[i] = b;
			gru[i].setY(0);

			bloque b2 = new bloque(initx + i, inity,
					r.nextInt(ncolors) + 1, blocksize, this,steps,tt,ifondo,conCarita);
			b2.setGetCar(caritaProvider);
			b2.setFondoOscuro(fondoscuro);
			b2.setColorTheme(colorTheme);
			futurob[i]=b2;
			}
	}

	/**
	 * Only stops the loop thread; the map, listener and bitmaps are released by destructor.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		if(conmusica) Log.e("a", "a");
		glt.setRunning(false);

	}
	
	/**
	 * Touches are not consumed while the game is not running.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent even) {			
		if(run){
		int accion=even.getAction();
		switch(accion)
		{
		case MotionEvent.ACTION_DOWN: // pulsado
			px=(int)even.getX();
			py=(int)even.getY();
			
			// guardado. boton
			
				int fgy = alturadrawtext+menuheightup + (int)ptextos.getTextSize();
				// Hit box of the save square: the same position onDraw draws it at, widened by 20
				// pixels on every side.
				int fgx = width-sizecuadradito*3;
				
				if(px>fgx-sizecuadradito/2-20&&py>fgy-sizecuadradito/2-20&&px< (sizecuadradito*2)+ fgx+sizecuadradito/2+20&& py<sizecuadradito+fgy+sizecuadradito/2+20)
				{
					if(!haguardado)
					{
						// es la primera vez
						haguardado=true;
						// The first save copies face, colour and type and replaces the group with
						// the preview; later taps swap falling and saved groups in place, keeping
						// the falling blocks' positions.
						for(int i=0;i<gru.length;i++)
						{
							guardado[i].setCarita(gru[i].getCarita());
							guardado[i].setColor(gru[i].getColor());
							guardado[i].setTipo(gru[i].getTipo());
						}
						crear_gru_futuro();
					}
					else
					{
						// tengo algo guardado 
						// hago switch
						for(int i=0;i<gru.length;i++)
						{
							int auxcarita=guardado[i].getCarita();
							int auxcolor=guardado[i].getColor();
							int auxtipo=guardado[i].getTipo();
							guardado[i].setCarita(gru[i].getCarita());
							guardado[i].setColor(gru[i].getColor());
							guardado[i].setTipo(gru[i].getTipo());
							gru[i].setCarita(auxcarita);
							gru[i].setColor(auxcolor);
							gru[i].setTipo(auxtipo);
						}
						
					}
				}
				else
				{
					// pressed lets onRun repeat the action while held; modes 1, 3 and 4 also act
					// on the press itself.
					pressed=true;
					if(modoClick==1||modoClick==3||modoClick==4)mover();
				}
			break;
		case MotionEvent.ACTION_UP: // arriba
			upx=(int)even.getX();
			upy=(int)even.getY();
			pressed=false;
			yapulsado=false;
			// Swipe mode acts on release, when both press and release points are known.
			if(modoClick==2) mover();
			if(modoClick==3||modoClick==4)
			{
				for(int i=0;i<botones.size();i++)
				{
					botones.get(i).apagarBrillo();
				}			
			}
			break;
		}
		return true;
		
		}
		else return false;
	}
	
	/**
	 * A cell the group may enter: within columns 0..bw-2 and rows 0..bh-1, and holding colour 0 or
	 * less.
	 */
	private boolean valid(int x, int y) {
		
		return (x >= 0 && x <= bw - 2 &&
                y >= 0 && y <= bh-1) && mapa[x][y].getColor()<=0;
	}

	/**
	 * Same bounds as valid without the colour test; used for neighbour lookups in checkexplotar.
	 */
	private boolean valid_strict(int x, int y) {
		return (x >= 0 && x <= bw - 2 &&
                y >= 0 && y <= bh-1) ;
	}
	
	/**
	 * Gravity, one row per call: rows are scanned upward from bh-3 and each block above an empty
	 * cell drops one row, so a column with a gap moves down together one row per tick. Row 0 never
	 * moves and colour 666 stays fixed; the moved block is flagged piedracayendo so movergrupo
	 * does not land on it mid-fall.
	 */
	public boolean movermapa() // mover el mapa hacia abajo
	{	
		boolean hay=false;
		for (int j = bh - 3; j > 0; j--) {
			for (int i = 0; i < bw-1; i++) {
				if (mapa[i][j+1].getColor() == 0&&mapa[i][j].getColor()!=0&&mapa[i][j].getColor()!=666) {
				    mapa[i][j+1].setColor(mapa[i][j].getColor());
					mapa[i][j+1].setTipo(mapa[i][j].getTipo());
					mapa[i][j+1].setCarita(mapa[i][j].getCarita());
					mapa[i][j+1].piedracayendo=true;
					mapa[i][j].setColor(0);
					mapa[i][j].setTipo(1);
					mapa[i][j].piedracayendo=false;
					hay=true;
				}
				else
				{
					mapa[i][j+1].piedracayendo=false;
				}
			}
		}
		if(hay) caemapa=1;
		return hay;
	}	 
	
	/**
	 * Hard drop: puts each block on the lowest free row of its column and writes it into mapa at
	 * once, with a vertical shake. Ignored while a previous shake is still running or until the
	 * finger is lifted.
	 */
	public void mover__abajo()
	{
		vibrar(100);
		if(countoffy==0){
		countoffy=10;
		int abajopos;
		// Blocks are written in the same bottom-first order as onRun uses, so in a vertical pair
		// the upper block's getAbajo already sees the block just written.
		if(gru[1].pos==0)
        {
			if(!yapulsado){
				for (int i = nBloques-1; i > -1; i--)
				{
					abajopos=getAbajo(gru[i].getX());
					gru[i].hgru=-1;
					gru[i].setY(abajopos);
					mapa[gru[i].getX()][gru[i].getY()].setColor(gru[i].getColor());
					mapa[gru[i].getX()][gru[i].getY()].setTipo(gru[i].getTipo());
					mapa[gru[i].getX()][gru[i].getY()].setCarita(gru[i].getCarita());
					mapa[gru[i].getX()][gru[i].getY()].hgru=0;
					yapulsado=true;
					}
			}
        }
		else
			{	
			if(!yapulsado){ 
			for (int i = 0; i < nBloques; i++)
			{
				abajopos=getAbajo(gru[i].getX());
				gru[i].hgru=-1;
				gru[i].setY(abajopos);
				mapa[gru[i].getX()][gru[i].getY()].setColor(gru[i].getColor());
				mapa[gru[i].getX()][gru[i].getY()].setTipo(gru[i].getTipo());
				mapa[gru[i].getX()][gru[i].getY()].setCarita(gru[i].getCarita());
				mapa[gru[i].getX()][gru[i].getY()].hgru=0;
				yapulsado=true;
			}
			}
		}	
		}
	}
	
	/**
	 * Rotates the second block around the first (direction 1 here, 0 in mover__rotar_derecha); if
	 * the resulting cell is not valid, return2last puts it back.
	 */
	public void mover__rotar_izquierda()
	{
		vibrar(50);
		for (int i = 1; i < nBloques; i++) {
			gru[i].rotate(1, gru[i - 1].getX(), gru[i - 1].getY());
			if (valid(gru[i].prox, gru[i].proy)) {
				gru[i].move();
			} else
				gru[i].return2last();
		}
	}
	
	public void mover__rotar_derecha()
	{
		vibrar(50);
		for (int i = 1; i < nBloques; i++) {
			gru[i].rotate(0, gru[i - 1].getX(), gru[i - 1].getY());
			if (valid(gru[i].prox, gru[i].proy)) {
				gru[i].move();
			} else
				gru[i].return2last();
		}
	}
	
	/**
	 * Moves the pair one column left. A block steps only into an empty valid cell its partner does
	 * not occupy, and the order depends on gru[1].pos so the pair can follow each other along a
	 * row. Reaching the left edge clears moving, which blocks further steps until mover sets it
	 * again.
	 */
	public void mover__izquierda()
	{
		vibrar(50);
		if(gru[1].pos==1)
    	{
		for (int i = nBloques-1; i > -1; i--) {
			gru[i].premove(4);
			if (moving&&gru[i].prox>-1) {
				if(mapa[gru[i].prox][gru[i].proy].getColor()==0&&gru[getOtro(i)].getX()!=gru[i].prox&&valid(gru[i].prox, gru[i].proy))
					gru[i].move();
			} else {
				moving=false;
			}  }
		return;
		}
		for (int i = 0; i < nBloques; i++) {
			gru[i].premove(4);
			if (moving&&gru[i].prox>-1) {
				if((gru[getOtro(i)].getX()!=gru[i].prox||gru[getOtro(i)].getY()!=gru[i].proy)
						&&mapa[gru[i].prox][gru[i].proy].getColor()==0&&valid(gru[i].prox, gru[i].proy))
					gru[i].move();
			} else
				 {moving=false;} 
		}
	}
	
	/**
	 * Mirror of mover__izquierda toward column bw-2; prox < bw-1 keeps the blocks out of the spare
	 * column.
	 */
	public void mover__derecha()
	{
		vibrar(50);
		if(gru[1].pos==1)
    	{
		for (int i = 0; i < nBloques; i++) {
			gru[i].premove(6);
			if (moving&&gru[i].prox<bw-1&&mapa[gru[i].prox][gru[i].proy].getColor()==0) {
				if(mapa[gru[i].prox][gru[i].proy].getColor()==0&&valid(gru[i].prox,gru[i].proy))
					gru[i].move();
			} else 
			{moving=false;}
		}
		return;
		}
		for (int i = nBloques-1; i > -1; i--) {
			gru[i].premove(6);
			if (moving&&gru[i].prox<bw-1&&mapa[gru[i].prox][gru[i].proy].getColor()==0) {
				if(mapa[gru[i].prox][gru[i].proy].getColor()==0&&valid(gru[i].prox,gru[i].proy))
					gru[i].move();
			} else 
			{moving=false;}
		}
	}

	/**
	 * Common entry for all input. It resets the combo chain on every call, even when the gate
	 * below then blocks the move, so multipliers only count explosions since the player's last
	 * action.
	 */
	public void mover()
	{
		moving=true;
		comboEncadenado=false;
		combo=0;auxcombo=0;

		if(caidalibregru)
		{

		switch(modoClick)
		{
		case 1:
			mover1();	
			break;
		case 2:	
			mover2();
			break;
		case 3: case 4:
			mover3();
			break;
		}
		loopsdown=0;
		}
	}
	
	/**
	 * Tap zones: below 5/6 of the board height drops, the top third rotates and the band between
	 * moves; the left or right half picks the direction. With height 1770 the limits are 1475 and
	 * 590 pixels below menuheightup.
	 */
	public void mover1()
	{
		if (py>menuheightup+(height/2+height/3)) { // zona inferior: bajar
			mover__abajo();
		} else if (px<width/2) {
			if (py<menuheightup+height/3) { // zona superior: rotar
				mover__rotar_izquierda();
			}
			else
			{
				mover__izquierda();
			}
		} else {
			if (py<menuheightup+height/3) {
				mover__rotar_derecha();
			}
			else
			{
				mover__derecha();
			}
		}
	}
	
	/**
	 * Swipe mode using press (px, py) and release (upx, upy). A press in the bottom strip first
	 * triggers a tool by quarter of the width: hide, raise a row, random type for the first block,
	 * recolour. Then a release within 20 pixels rotates right, and a movement over 200 pixels goes
	 * left or right by its horizontal sign or, when mostly vertical in either direction, drops.
	 */
	public void mover2()
	{
		if (py>height/2+height/3&&py>fullh-menuheight) 
		{
			if(px<fullw/4)
			{
				stop=!stop;
				crear_ocultar();
			}
			else if(px<fullw/2)
			{
				crear_fila_abajo();
			}
			else if(px<fullw*3/4)
			{
				gru[0].setTipo(r.nextInt(8)+1);
			}
			else
			{
				crear_change();
			}
				
		}
		int pxxx=upx-px,pyyy=upy-py;
		int sens=200; int sali=0;
			if(px>upx-20&&px<upx+20&&py<upy+20&&py>upy-20)
			{
				sali=5; // no se ha movido sensiblemente
			}
			else if(Math.abs(pxxx)>Math.abs(pyyy))
			{
				if(Math.abs(pxxx)>sens)
				{
				if(pxxx>0)
				{
					sali=6; // der
				}
				else
				{
					sali=4; // izq
				}
				}
			} 
			else{
				if(Math.abs(pyyy)>sens) // hacia abajo
				{
					sali=2;
				}
			}
		switch (sali) {
		case 2:
			mover__abajo();
			break;
		case 4:
			mover__izquierda();
			break;
		case 5:
			mover__rotar_derecha();
			break;
		case 6:
			mover__derecha();
			break;
		}
	}
	
	/**
	 * Asks each button whether (px, py) hits it; the last one returning a non-zero code wins and
	 * that code selects the move.
	 */
	private void mover3()
	{
		int salida = 0;
		for(int i=0;i<botones.size();i++)
		{
			int auxsalida=botones.get(i).pressed(px,py);
			if(auxsalida!=0) salida=auxsalida;
		}
		switch(salida)
		{
		case 69:
			mover__rotar_izquierda();
		break;
		case 47:
			mover__rotar_derecha();
		break;
		case 4:
			mover__izquierda();
		break;
		case 6:
			mover__derecha();
		break;
		case 2: // abajo
			mover__abajo();
		break;		
		}
	}
	
	public void dibujarBotones(Canvas canvas)
	{

		for(int i=0;i<botones.size();i++)
		{
			botones.get(i).onDraw(canvas);
		}
	}
	
	public void cuantosBloquesAbajo(int cba)
	{
		cuantosbloquesabajo=cba;
	}
	
	private int colorbarto=0; // ancho actual de la barra
	
	/**
	 * Progress bar that empties as the score (or, in a colour mode, the broken blocks of that
	 * colour) approaches barTo. colorbarto eases toward the target posx by 20, 10, 5 or 1 pixels
	 * depending on the remaining gap; once it drops below 1 the game is marked won and the clock
	 * frozen.
	 */
	public void dibujarColorBar(Canvas canvas)
	{
		int posx;
		if(colorbarto<1&&!ganado)
		{
			// barra completa: partida ganada
			relojnomarqueslashoras=true;
			ganado=true;
		}
		if(modoRompeColores==0)
		{
		  // Example: barTo 10000, 2500 points and a 1000-pixel bar: 2500*100/10000 = 25 in integer
		  // arithmetic, so posx = 1000 - 25*1000/100 = 750.
		  posx=(int) (ww - current_puntos*100/barTo*ww/100);
		}
		else
		{
			posx=(int) (ww - cColores[modoRompeColores]*100/barTo*ww/100);
		}
			
			if(colorbarto>posx)
			{
				if(colorbarto-posx>50)
				{
					colorbarto-=20;
				}
				else if(colorbarto-posx>20)
				{
					colorbarto-=10;
				}
				else if (colorbarto-posx>10)
				{
					colorbarto-=5;
				}
				else
				{
					colorbarto-=1;					
				}
			}
			//draw the grey bar
			p.setColor(Color.WHITE);
			p.setAlpha(100);
			canvas.drawRect(new RectF(0, posy0colorbar, ww, posy0colorbar+blocksize), p);
			p.setAlpha(255);
		if(modoRompeColores!=0)
		{
			p.setColor(bloque.getColor(modoRompeColores));
			canvas.drawRect(new Rect(1, posy0colorbar+1, colorbarto-1, posy0colorbar+blocksize-1), p);
			p.setColor(Color.WHITE);
			p.setAlpha(150);
			canvas.drawRect(new Rect(1, posy0colorbar+1, colorbarto-1, posy0colorbar+blocksize/2-1), p);
			p.setAlpha(255);
		}
		else{
			// The gradient is cropped to colorbarto pixels, not scaled, so the bar shortens from
			// the right.
			canvas.drawBitmap(colorbar, new Rect(0,0,colorbarto,colorbar.getHeight()),new RectF(1,posy0colorbar+1,colorbarto-1,posy0colorbar+blocksize-1),p);
		}

	}
	
	private void crear_fila_abajo()
	{
		stop=true;
		subirfilaabajo=5;
	}
	
	/**
	 * Runs every tick; it does nothing while subirfilaabajo is -1.
	 */
	private void subir_fila_abajo()
	{
		if(subirfilaabajo>0) // esto es cual va subiendo bloque a bloque 
		{
			for (int i = 0; i < bw-1; i++) {
				for (int j = 0; j < bh-1; j++) {
					mapa[i][j].hgru-=blocksize/5;
				}		
			}
			subirfilaabajo--;
		}
		else if(subirfilaabajo==0)
		{
			// Each cell takes the contents of the one below it, so the board rises one row; a new
			// floor row of colour 1000 is placed at bh-1, and a falling block now overlapping a
			// filled cell is lifted one row.
			for (int i = 0; i < bw-1; i++) { 
				for (int j = 0; j < bh-2; j++) {
					mapa[i][j].setColor(mapa[i][j+1].getColor());
					mapa[i][j].setTipo(mapa[i][j+1].getTipo());
					mapa[i][j].setCarita(mapa[i][j+1].getCarita());
					mapa[i][j].hgru=0;
				}		
			}
			for (int i = 0; i < bw-1; i++) { 
				bloque bb=new bloque(i, bh-1, 1000,
						blocksize, this,steps,1,ifondo,conCarita);
				bb.setFondoOscuro(fondoscuro);
				mapa[i][bh-1]=bb;

			}
			for(int i=0;i<nBloques;i++)
			{
				if(mapa[gru[i].getX()][gru[i].getY()].getColor()>0&&gru[i].getY()-1>-1)
					gru[i].setY(gru[i].getY()-1);
			}
			stop=false;
			subirfilaabajo=-1;
		}
	}
	
	/**
	 * Puts a stone (colour 2000) in row 1 of every column; movermapa lets it fall. Stones never
	 * match by colour and explotar never tallies them, but row and column items can clear them.
	 */
	public void crear_lluvia_piedras()
	{
		for(int i=0;i<bw;i++)
		{
			// debe incluir getCar y FondoOscuro
			bloque b = new bloque(i, 1, 2000,
					blocksize, this,4,1,0,conCarita);
			b.setGetCar(caritaProvider);
			b.setFondoOscuro(fondoscuro);
			b.setColorTheme(colorTheme);
			b.piedracayendo=true;
			mapa[i][1]=b;
		}
	}
	
	public void crear_lluvia_piedras(int pos) // en una columna concreta
	{
		bloque b = new bloque(pos, 1, 2000,
					blocksize, this,4,1,0,conCarita);
		b.setGetCar(caritaProvider);
		b.setFondoOscuro(fondoscuro);
		b.setColorTheme(colorTheme);
		b.piedracayendo=true;
		mapa[pos][1]=b;
	}
	
	/**
	 * Starts the hiding tool; ocultar then runs one step per tick with the group held.
	 */
	private void crear_ocultar()
	{
		stop=true;
		ocultarBloques=true;
	}
	
	private void crear_change()
	{
		stop=true;
		changing=true;
	}
	
	/**
	 * Hides one visible plain block per tick, bottom rows first. When none is left it releases the
	 * group and starts the oculto countdown, after which desocultar shows them again.
	 */
	private void ocultar()
	{
		int i,j;
		if(ocultarBloques)
		{
			// oculta un bloque por llamada, de abajo hacia arriba
			for(j=bh-3;j>-1;j--)
			{
				for(i=0;i<bw-1;i++)
				{
					if(mapa[i][j].getTipo()==1&&mapa[i][j].getColor()!=1000&&mapa[i][j].getColor()!=0)
					{
						mapa[i][j].setTipo(0);
						return;
					}
				}
			}
			ocultarBloques=false;
			oculto=tiempoaocultar;
			stop=false;
		}
	}
	
	/**
	 * Recolours one random plain block in the lower half per tick. The tool ends, releasing the
	 * group, on the first tick where five random tries find no suitable block.
	 */
	private void change()
	{
		if(changing)
		{
			for(int k=0;k<5;k++) // 5 veces en vez de todos los bloques bh*bw
			{
				int i=r.nextInt(bw-1);
				// With bh 18 this samples rows 8 to 16, where 16 is the floor and so always
				// rejected.
				int j=r.nextInt(bh/2)+bh/2-1; // castiga la mitad para abajo
				if(mapa[i][j].getTipo()==1&&mapa[i][j].getColor()!=1000&&mapa[i][j].getColor()!=0)
				{
					mapa[i][j].setTipo(1);
					if(mapa[i][j].getRodean()!=99)mapa[i][j].change(r.nextInt(5)+1);
					return;
				}
			}
			changing=false;
			stop=false;
		}
	}
	
	private void desocultar()
	{
		for(int i=0;i<bw-1;i++)
		{
			for(int j=0;j<bh-2;j++)
			{
				if(mapa[i][j].getTipo()==0) mapa[i][j].setTipo(1);
			}
		}
	}
	
	/**
	 * For each coloured block other than floor and stones, stores rodean, the count of its four
	 * neighbours with the same colour or of type 6, and caritarodean, the count with the same
	 * face. In a straight run of three the middle block gets 2, enough for checkexplotar.
	 */
	private void calculaRodean() {
		for (int i = 0; i < bw-1; i++) {
			for (int j = 0; j < bh-1; j++) {
				if (mapa[i][j].getColor() > 0&&mapa[i][j].getColor()!=1000&&mapa[i][j].getColor()!=2000) {
					int rodean = 0,caritarodean=0;
					int miColor = mapa[i][j].getColor();
					int miCarita =mapa[i][j].getCarita();
					// Izquierda (x-1)
					if (i > 0
							&&( mapa[i-1][j].getColor() == miColor || mapa[i-1][j].getTipo()==6))
						rodean++;
					// Derecha (x+1)
					if (i < bw-2
							&& (mapa[i + 1][j].getColor() == miColor || mapa[i+1][j].getTipo()==6))
						rodean++;
					// Arriba (y-1)
					if (j > 0 && (mapa[i][j-1].getColor() == miColor|| mapa[i][j-1].getTipo()==6))
						rodean++;
					// Abajo (y+1)
					if (j < bh-2 && (mapa[i][j+1].getColor() == miColor|| mapa[i][j+1].getTipo()==6))
						rodean++;
					
					// Izquierda
					if (i > 0
							&&( mapa[i-1][j].getCarita() == miCarita ))
						caritarodean++;
					// Derecha
					if (i < bw-2 && ( mapa[i+1][j].getCarita()==miCarita))
						caritarodean++;
					// Arriba
					if (j >0 && ( mapa[i][j-1].getCarita()==miCarita))
						caritarodean++;
					// Abajo
					if (j <bh-2&&(mapa[i][j+1].getCarita()==miCarita))
						caritarodean++;
					
					mapa[i][j].setCaritaRodean(caritarodean);
					mapa[i][j].setRodean(rodean);
				}
			}
		}
	}
	
	// fila libre mas baja de la columna x
	private int getAbajo(int x)
	{
		// Scans down from row 1, never row 0, and depends on the floor row to stop; blocks at rows
		// 14 and 15 make it return 13.
		int auxy=0;
		boolean encontrado=false;
		while(!encontrado)
		{	
			auxy++;
			if(mapa[x][auxy].getColor()!=0) encontrado=true;
		}
		return auxy-1;
	}
	
	// como getAbajo(x), una fila mas arriba si el otro bloque esta en la misma columna
	private int getAbajo(int x,int xold)
	{
		int auxy=0;
		boolean encontrado=false;
		while(!encontrado)
		{	
			auxy++;
			if(mapa[x][auxy].getColor()!=0) encontrado=true;
		}
		// Example: first filled row 14 with the partner in the same column gives 12, the row above
		// where the partner will land.
		if(xold==x) auxy--;
		return auxy-1;
	}
	
	/**
	 * Marks cells for explotar and controls the group gate. Type 6 blocks first take the colour of
	 * a matching pair of neighbours, opposite or at a corner. Then each coloured block with more
	 * than one matching neighbour applies its type's effect, becomes plain, is marked 99 and, if
	 * the cell below is filled, marks its matching neighbours 99 as well; item-cleared rows and
	 * columns get -99.
	 */
	private void checkexplotar()
	{
		boolean auxdel=true;
		boolean tocasonido=false;
		// ESPECIALES PRIORITARIOS
		for (int i = 0; i < bw-1; i++) { // combos especiales
			for (int j = 0; j < bh-2; j++) {
				if(mapa[i][j].getTipo()==6)
				{
				if(valid_strict(i+1,j)&&valid_strict(i-1,j)&&mapa[i+1][j].getColor()==mapa[i-1][j].getColor()&&mapa[i+1][j].getColor()!=0)
						mapa[i][j].setColor(mapa[i-1][j].getColor()); // izq-der
				if(valid_strict(i,j+1)&&valid_strict(i,j-1)&&mapa[i][j+1].getColor()==mapa[i][j-1].getColor()&&mapa[i][j+1].getColor()!=0)
					mapa[i][j].setColor(mapa[i][j-1].getColor()); // arriba abajo
				if(valid_strict(i+1,j)&&valid_strict(i,j+1)&&mapa[i+1][j].getColor()==mapa[i][j+1].getColor()&&mapa[i+1][j].getColor()!=0)
					mapa[i][j].setColor(mapa[i][j+1].getColor()); // esquina
			if(valid_strict(i+1,j)&&valid_strict(i,j-1)&&mapa[i+1][j].getColor()==mapa[i][j-1].getColor()&&mapa[i+1][j].getColor()!=0)
					mapa[i][j].setColor(mapa[i][j-1].getColor()); // esquina
			if(valid_strict(i-1,j)&&valid_strict(i,j+1)&&mapa[i-1][j].getColor()==mapa[i][j+1].getColor()&&mapa[i-1][j].getColor()!=0)
					mapa[i][j].setColor(mapa[i][j+1].getColor()); // esquina
			if(valid_strict(i-1,j)&&valid_strict(i,j-1)&&mapa[i-1][j].getColor()==mapa[i][j-1].getColor()&&mapa[i-1][j].getColor()!=0)
					mapa[i][j].setColor(mapa[i][j-1].getColor()); // esquina
				}
			}
		}
		// MIRAR SI HAY QUE EXPLOTAR
		for (int i = 0; i < bw-1; i++) {
			for (int j = 0; j < bh-1; j++) {
				if (mapa[i][j].getColor() != 0&&mapa[i][j].getColor()!=1000) {
					if(mapa[i][j].getRodean()>1)
					{
						// especiales
						int q,qi,qj; int miColor=mapa[i][j].getColor();
						switch(mapa[i][j].getTipo())
						{
						// Type 2 clears its row, 3 its column and 4 both; 5 marks every block of
						// its colour, 7 recolours every block of its colour at random, and 8 adds
						// bonus seconds.
						case 2:
							// KITAR TODA LA FILA 
							for(q=0;q<bw-1;q++)
							{
								if(mapa[q][j].getColor()!=0&&mapa[q][j].getColor()!=1000)
								{
									mapa[q][j].setRodean(-99);
									tocasonido=true;
								}
							}
							break;
						case 3:
							// KITAR TODA LA COLUMNA
							for(q=0;q<bh-1;q++)
							{
								if(mapa[i][q].getColor()!=0&&mapa[i][q].getColor()!=1000)
								{
									mapa[i][q].setRodean(-99);
								tocasonido=true;
								}
							}
							break;
						case 4: // fila y columna
							for(q=0;q<bw-1;q++)
							{
								if(mapa[q][j].getColor()!=0&&mapa[q][j].getColor()!=1000)
								{
									mapa[q][j].setRodean(-99);
								tocasonido=true;
								}
							}
							for(q=0;q<bh-1;q++)
							{
								if(mapa[i][q].getColor()!=0&&mapa[i][q].getColor()!=1000)
								{
									mapa[i][q].setRodean(-99);
								tocasonido=true;
								}
							}
							break;
						case 5:
								
								for(qi=0;qi<bw-1;qi++) // esto se podria guardar calculado antes
								{
									for (qj = 0; qj < bh-1; qj++) {
										if(mapa[qi][qj].getColor()==miColor)
										{
											mapa[qi][qj].setRodean(99);
											tocasonido=true;
										}	
									}
								}
							break;
						case 7:
							for(qi=0;qi<bw-1;qi++) // esto se podria guardar calculado antes
									{
										for (qj = 0; qj < bh-1; qj++) {
											if(mapa[qi][qj].getRodean()!=99)
											{
												if(mapa[qi][qj].getColor()==miColor&&mapa[qi][qj].getRodean()!=99)
												{
													mapa[i][j].setTipo(1);
													tocasonido=true;
													mapa[qi][qj].change(r.nextInt(ncolors)+1);
												}
											}
										}
									}
							break;
						case 8:
							if(puedeanadirsegundos){
							// Example: 50 seconds left and segundosbonus 15 gives 65, shown as
							// 01:05.
							tipotiemposegundosdesde+=segundosbonus; // segundos extra por gema de tiempo
							p2.setTextSize(100);
							float s_ex = p2.measureText("+"+segundosbonus+" s.");
							animapoints a = new animapoints(width/2-s_ex/2,height,"+"+segundosbonus+" s.",25,Color.WHITE,100);
							a.setPaint(p2);
							a.setPasosArriba(10);
							ap.add(a);
							tocasonido=true;
							puedeanadirsegundos=false;
							}
							break;
						}
						
						mapa[i][j].setRodean(99);
						

						mapa[i][j].setTipo(1);
						
						// marcar los vecinos del mismo color
						if(mapa[i][j+1].getColor()!=0)
						{
							// Izquierda (x-1)
							if (i > 0
									&&( mapa[i-1][j].getColor() == miColor || mapa[i-1][j].getTipo()==6))
								{
									mapa[i-1][j].setRodean(99);
								}
							// Derecha (x+1)
							if (i < bw-2
									&& (mapa[i + 1][j].getColor() == miColor || mapa[i+1][j].getTipo()==6))
								{
									mapa[i+1][j].setRodean(99);
								}
							// Arriba (y-1)	
							if (j > 0 && (mapa[i][j-1].getColor() == miColor|| mapa[i][j-1].getTipo()==6))
								{
									mapa[i][j-1].setRodean(99); 
								}
							// Abajo (y+1)								
							if (j < bh-2 && (mapa[i][j+1].getColor() == miColor|| mapa[i][j+1].getTipo()==6)) 
								{
									mapa[i][j+1].setRodean(99); 
								}
						}
					}
					// Any block still in its delete animation keeps caidalibregru false, holding
					// back the next group.
					if(mapa[i][j].deleting) auxdel=false;
				}
			}
		}
		
		if(conmusica&&tocasonido) sonidos.play(notas[0],1, 1, 0, 0, 0);
		
		caidalibregru=auxdel;
	}
	
	
	
	/**
	 * Deletes every marked cell, bottom to top in each column, and returns how many. Setting
	 * rodean to 1000 keeps a cell from being counted again next tick. Cells marked 99 are skipped
	 * when they hold the floor or colour 666, and colours at or beyond the ten tally slots, such
	 * as stones, are not counted in cColores.
	 */
	private int explotar()
	{
		int explotados = 0;

		for (int i = 0; i < bw-1; i++) {
			for (int j = bh-2; j >=0 ; j--) { // de abajo hacia arriba
				if (mapa[i][j].getRodean() == 99&&mapa[i][j].getColor()!=1000&&mapa[i][j].getColor()!=666) {
					explotados++;
					mapa[i][j].delete();
					mapa[i][j].setRodean(1000); // bloqueado: ya se ha contado
					if(mapa[i][j].getColor()<cColores.length)cColores[mapa[i][j].getColor()]++;
				}
				if (mapa[i][j].getRodean() == -99) {
					explotados++;
					mapa[i][j].delete();
					mapa[i][j].setRodean(1000); // bloqueado: ya se ha contado
					if(mapa[i][j].getColor()<cColores.length)cColores[mapa[i][j].getColor()]++;
				}
			}
		}
		if(conmusica&&explotados>0) sonidos.play(notas[6],1, 1, 0, 0, 0);

		// Any explosion marks a chain, which onRun turns into a higher combo.
		if(explotados>0) comboEncadenado = true;
		
		return explotados;
	}

	/**
	 * Index of the partner block in the two-block group.
	 */
	private int getOtro(int val)
	{
		if(val==1) return 0;
		else return 1;
	}

	/**
	 * Advances block k by one tick unless the clock is frozen, a tool is running or the gate is
	 * closed. When hgru is no longer negative it tries a full row step: a filled cell below that
	 * is not a falling stone lands the block, writing colour and type into mapa and setting steps
	 * 2 and inmovible on its partner; otherwise it moves down if valid. Between row steps down(0)
	 * continues the motion.
	 */
	private void movergrupo(int k)
	{
		if(!relojnomarqueslashoras&&!stop&&caidalibregru)
		{

			if (blocksize <= gru[k].hgru
					+ blocksize) {
				// realizar caida
				gru[k].hgru = -blocksize+gru[k].offsetgru;
				gru[k].premove(2);				
				if (mapa[gru[k].getX()][gru[k].getY()+1].getColor()!=0&&!mapa[gru[k].getX()][gru[k].getY()+1].piedracayendo) {
					gru[k].parado=true;
					gru[getOtro(k)].setSteps(2);
					gru[getOtro(k)].inmovible(); 
					mapa[gru[k].getX()][gru[k].getY()].hgru = 0;
					mapa[gru[k].getX()][gru[k].getY()].setColor(gru[k].getColor());
					mapa[gru[k].getX()][gru[k].getY()].setTipo(gru[k].getTipo());
				} 
				else if (valid(gru[k].prox, gru[k].proy)) {
					gru[k].move();
				}
			} else {
				gru[k].down(0);
			}
			if (gru[k].parado)
				gru[k].hgru = 0;
		}
	}

	
	private boolean pintargrupo(int k,boolean todosparados, Canvas canvas,int type)
	{
		if(offx==0){				
				gru[k].onDraw(canvas,p,0,menuheightup);
			
				gru[k].setOffMov(offmov);
				
				// AYUDA A LOS BLOQUES PARA CAER
				p.setAlpha(150);
				int abajopos;
				if(type==0)
				{
					if(k==1)
					abajopos=getAbajo(gru[1].getX());
					else
					abajopos=getAbajo(gru[0].getX(),gru[1].getX());
				}
				else
				{
					if(k==0)
					abajopos=getAbajo(gru[0].getX());
					else
					abajopos=getAbajo(gru[1].getX(),gru[0].getX());
				}
				
				// The guide loses the tilt from one side: a positive offmov moves its left edge
				// right by offmov, a negative one pulls its right edge left.
				float correctoff = offmov * 2;
		        if(correctoff<0)
		           correctoff=0;			
				
				if(conayuda)
			    canvas.drawOval(new RectF(correctoff/2+gru[k].getX()*blocksize,menuheightup+blocksize*abajopos+mapa[gru[k].getX()][abajopos].hgru,
			    		offmov+gru[k].getX()*blocksize+blocksize-correctoff/2,menuheightup+blocksize*abajopos+mapa[gru[k].getX()][abajopos].hgru+blocksize), p);
				
				p.setAlpha(255);
				todosparados&=gru[k].parado;
				return todosparados;
		}

		return false;
	}

	
	/**
	 * Draws only the 3D side of block k, also skipped while shaking; onDraw draws these before the
	 * faces so the faces cover them.
	 */
	private void pintargrupo3d(int k,boolean todosparados, Canvas canvas,int type)
	{
		if(offx==0){				
				gru[k].onDraw3d(canvas,p,0,menuheightup);
				
		}

	}
	
	/**
	 * One logic tick while running: shake decay, held-input repeat, falling group, tool
	 * animations, hidden-block timer, then explosion scoring once the map has settled, gravity,
	 * and the win check.
	 */
	protected void onRun() {
		
		if (run) {

			loops++;
			contador_sonidoitem--;

			// temblor de pantalla
			if (countoffx > 0) {
				// Amplitude 10 pixels while the count is above 5, then 5; a drop sets countoffy to
				// 10, giving ten ticks of shaking.
				countoffx--;
				if (countoffx > 5)
					offx = (int) (Math.sin(countoffx) * 10);
				else
					offx = (int) (Math.sin(countoffx) * 5);
			} else
				offx = 0;

			if (countoffy > 0) {
				countoffy--;
				if (countoffy > 5)
					offy = (int) (Math.sin(countoffy) * 10);
				else
					offy = (int) (Math.sin(countoffy) * 5);
			} else
				offy = 0;
			offy+=menuheightup;
			offy2 = offy;
			
			loopsdown++;
			if(loopsdown%5==0&&pressed) mover();
			

			//
			// DOWN BLOCKS LOGIC
			//
			// se recorre el grupo empezando por el bloque de abajo
			if(gru[1].pos==0)
	        {
				for (int k = nBloques-1; k > -1; k--)
				{ 
					movergrupo(k);
				}
			}
			else // cae arriba
			{
				for (int k = 0; k < nBloques; k++)
				{ 
					movergrupo(k);	
				}
			}
			
			
			subir_fila_abajo();
			ocultar();
			change();
			oculto--;
			if(oculto==0) desocultar();
			

			// caida mapa
			if (caemapa < 0) {
				ex=0;
				checkexplotar();
				// Units of tiempoactual divided by 1000; onDraw compares it with tiempoCastigar to
				// punish long spells without an explosion.
				elapsed=(tiempoactual-ultimacolision)/1000;
				if ((ex=explotar()) > 0) {

					// Uses the combo before it is raised: 4 blocks at combo 1 vibrate 4*20*2 =
					// 160.
					vibrar(ex*20*(combo+1));
					p2.setTextSize(100);
					float s_ex = p2.measureText(ex + "");
					animapoints a = new animapoints(width/2-s_ex/2,height/2,(ex+""),25,Color.WHITE,100);
					a.setPaint(p2);
					a.setPasosArriba(10);
					ap.add(a);
					ultimacolision=tiempoactual;
					
			        // PUNTUACION
					if(comboEncadenado)
					{
						combo++;
					} 
					
					// The first explosion after a move has combo 1, so 4 blocks score 400; a
					// second chained explosion of 4 has combo 2 and scores 800, which is over 600
					// and turns the current group's first block into an item through getItem(800).
					int pnts=(ex*100);
					if(combo>0) pnts=pnts*(combo);

					if(pnts>600) // por encima de 600 puntos se da un item
						{
					gru[0].setTipo(getItem(pnts));
						}
					
					puntos+=pnts;
					
					if(pnts>0) {
						p2.setTextSize(30);
						float spnts = p2.measureText(pnts+" pnts");
						animapoints a3 = new animapoints(width/2-spnts/2,height/2+30,pnts+" pnts",25,Color.WHITE,30);
						a3.setPaint(p2);
						a3.setPasosArriba(3);
						ap.add(a3);
						
					}
					}
				}

				calculaRodean();
				if (movermapa()){
					cayendo=1;
					puedeanadirsegundos=true;
				}
				else
				{
					cayendo--;
				}

			caemapa--;
			
			// The win is reported only once the displayed score equals puntos, so the final
			// count-up finishes first.
			if(ganado&&current_puntos==puntos)
			{
			// parala ya
			((BlockkoalaActivity)cx).setTiempoGanado(realsegundos+minutos*60,smilis);
			setNumeroBloquesRotos();
			((BlockkoalaActivity)cx).caraaleja(1);
			run=false;
			}
			
		}
	}
	
	/**
	 * Turns a score into an item type. When r.nextInt() % 5 is 2 it returns plain type 1;
	 * otherwise the score bracket sets from and to, val = r.nextInt() % to + from, negatives
	 * become 0, and val indexes the list for the mode. For 800 points to is 2, so val is -1, 0 or
	 * 1, becoming 0 or 1, i.e. type 2 or 3; 600 or less goes to tipoinicial.
	 */
	private int getItem(int puntos)
	{
		int rand=r.nextInt();
		int to=0,from=0,val=1;
		
		if (rand % 5 == 2) return val;

		if (puntos > 2000) {
			from = 7;
			to = 0;
		} else if (puntos > 1800) {
			from = 4;
			to = 2;
		} else if (puntos > 1600) {
			from = 3;
			to = 3;
		} else if (puntos > 1500) {
			from = 2;
			to = 4;
		} else if (puntos > 1200) {
			from = 0;
			to = 7;
		} else if (puntos > 1000) {
			from = 0;
			to = 5;
		} else if (puntos > 900) {
			from = 0;
			to = 4;
		} else if (puntos > 800) {
			from = 0;
			to = 3;
		} else if (puntos > 600) {
			from = 0;
			to = 2;
		} else if (puntos > 500) {
			return tipoinicial(true);
		} else {
			return tipoinicial(false);
		}

		if (to > 0) val = (r.nextInt() % to) + from;
		

		if (val < 0) val = 0;
		
		Log.e("Los puntos han sido "+puntos," por tanto TO = "+to+" FROM = "+from+ " y VAL = "+val);
		if(tipotiempo==1) val=itemsListReloj[val];
		else
			val = itemsList[val];
		return val;
	}
	
	/**
	 * |r.nextInt() % 13 + 1| lies between 0 and 13: 0 to 5 drop one stone in a random column, 6 to
	 * 8 hide blocks, 9 to 11 recolour, 12 and 13 drop a full row of stones.
	 */
	public void castigar()
	{
		// castigos \\ nivel 0
		int cual=Math.abs(r.nextInt()%13+1);
		
		Log.e("el castigo es ",cual+"!!!");
		
		switch(cual)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			crear_lluvia_piedras(r.nextInt(bw-1));
			break;
		case 6:
		case 7:
		case 8:
			crear_ocultar();
			break;
		case 9:
		case 10:
		case 11:
			crear_change();
			break;
		default:
			crear_lluvia_piedras();
		}
	}
	
	/**
	 * Renders a frame and also carries game logic: spawning the next group once both blocks have
	 * landed, ending a timed game whose clock reached zero, counting up the score display, the
	 * combo banner and its sound, and periodic punishment. It draws fondo, so setVars or setVars2
	 * must have run.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if(canvas!=null){
			canvas.drawColor(Color.BLACK);
			if(caemapa>0) p.setColor(Color.parseColor("#ff0000"));
			else p.setColor(Color.parseColor("#888888"));
			p.setAlpha(255);
				// Tiles the background over the whole view, with one extra tile per axis to cover
				// the remainder.
				for (int i = 0; i < getWidth()/fondo.getWidth()+1; i++) {
				for (int j = 0; j < getHeight()/fondo.getHeight()+1; j++) {
					canvas.drawBitmap(fondo,new Rect(0,0,fondo.getWidth(),fondo.getHeight()),
							new Rect(fondo.getWidth()*i,fondo.getHeight()*j,fondo.getWidth()*i+fondo.getWidth(),fondo.getHeight()*j+fondo.getHeight())
							,pfondo);
				}
			}
				
			// FONDO TRANSPARENTE BAJO EL TABLERO
				p.setColor(Color.parseColor("#88000000"));
				// Darkens everything from the floor row down.
				canvas.drawRect(new Rect(0,blocksize*(bh-2), getWidth(),getHeight()), p); 
				
				
				// FONDO GRADIENTE BGI
				if(fondodeg!=null){
					canvas.drawBitmap(fondodeg, 0, 0, p);
				}
					
				p.setColor(Color.BLACK);
				p.setAlpha(100);

			
			boolean todosparados = true;
			int k=0;
			
			// Side faces are drawn first, in an order chosen by the tilt sign and gru[1].pos,
			// before any block face.
			if(gru[1].pos==0)
	        {

				if(offmov<0){
				for (k = nBloques-1; k > -1; k--)
				{
					pintargrupo3d(k,todosparados,canvas,0);
				}
				}
				else
				{
				for (k = 0; k < nBloques; k++)
				{
					pintargrupo3d(k,todosparados,canvas,1);
				}
				}
			}
			else // cae arriba
			{
				if(offmov<0){
				for (k = 0; k < nBloques; k++)
				{
					pintargrupo3d(k,todosparados,canvas,1);
				}
				}
				else
				{
				for (k = nBloques-1; k > -1; k--)
				{
					pintargrupo3d(k,todosparados,canvas,0);
				}
				}
			}
				
			
			if(gru[1].pos==0)
	        {
				for (k = nBloques-1; k > -1; k--)
				{
					todosparados = pintargrupo(k,todosparados,canvas,0);
				}
			}
			else // cae arriba
			{
				for (k = 0; k < nBloques; k++)
				{
					todosparados = pintargrupo(k,todosparados,canvas,1);
				}
			}
				
			// Both blocks have landed: close the gate and spawn the next group; checkexplotar
			// opens the gate again once no block is still deleting.
			if(todosparados)
			{
			caidalibregru=false;
			crear_gru_futuro();
				}
			
			
			
			// All side faces of non-deleting cells come first, then every cell's front, so fronts
			// cover neighbouring sides.
			for (int i = 0; i < bw-1; i++) { 
				for (int j = 0; j < bh-1; j++) {
					if(!mapa[i][j].deleting){
						mapa[i][j].onDraw3d(canvas,p,offx,offy2);
					}
				}
			}
			
			for (int i = 0; i < bw-1; i++) { 
				for (int j = 0; j < bh-1; j++) {
					mapa[i][j].setOffMov(offmov);
					mapa[i][j].onDraw(canvas,p,offx,offy2);
					p.setColor(Color.WHITE);
					if(mapa[i][j].getColor()!=40)p.setTextSize(20);
				}
			}
			
			// Dashed guides matching the zones mover1 tests.
			if(modoClick==1)
			{
			// zonas de pulsacion
			canvas.drawLine(width/2,menuheightup, width/2,menuheightup+height/2+height/3, pline);
			canvas.drawLine(0,menuheightup+height/2+height/3, width,menuheightup+height/2+height/3, pline);
			canvas.drawLine(0,menuheightup+height/3, width,menuheightup+height/3, pline);

			}
			
			for(int i=0;i<ap.size();i++)
			{
				if(ap.get(i).onDraw(canvas)<0)
				{
					ap.remove(i);
				}
			}
			
			// TIEMPO Y PUNTOSS
			p.setColor(Color.WHITE);
			p.setTextSize(50);	
			
			if(perdistemodotiempo)
			{
				smilis="00";sminutos="00";ssegundos="00";
			}
			
			if(tipotiempo!=1)
			{
				ptextos.setColor(Color.WHITE); // Otros modos de juego
			}
			else
			{
				// el reloj se pone rojo en los ultimos segundos
				if(sminutos.equals("00")&&auxsegundos<10)
				{
					// The clock reddens over the last ten seconds: 5 seconds gives rgb(255, 75,
					// 75), 0 gives pure red.
					ptextos.setColor(Color.rgb(255, 15*auxsegundos, 15*auxsegundos));
				}
				else ptextos.setColor(Color.WHITE);
			}

			canvas.drawText(sminutos+":"+ssegundos+":"+smilis, 10, menuheightup+alturadrawtext, ptextos);
			
			
			// el reloj ha llegado a 0: se pierde
			if(perdistemodotiempo&&run)
			{
			run=false;
			setNumeroBloquesRotos();
			((BlockkoalaActivity)cx).setPuntosPartidaT((int)puntos);
            ((BlockkoalaActivity)cx).caraaleja(2);
			}
			
			if(current_puntos<puntos) current_puntos+=100;
			float spuntos = ptextos.measureText(current_puntos+"");
			canvas.drawText(current_puntos+"", fullw-spuntos-10, menuheightup+alturadrawtext, ptextos);
			

			if(combo>1)
			{
			auxcombo=combo;
			tiempocombo--;
			}
    			// The note index is auxcombo capped at 5, and ultimocombo keeps the same level
    			// from replaying every frame.
    			if(comboEncadenado)
    			{
    			   tiempocombo--;
    			   String combo_s = "Combo x"+auxcombo;
    			   
    			   if(conmusica&&ultimocombo!=auxcombo)
    			        {
								ultimocombo=auxcombo; // evitar sonar cada frame
                           int cualtoco=auxcombo;
                           if(cualtoco>5) cualtoco=5;
                           sonidos.play(notas[cualtoco],1, 1, 0, 0, 0);
                                        }
    			   
    			   // A new best combo is pushed to the activity straight away.
    			   if(auxcombo>antiguo_max_combo)
    			   {
    				   antiguo_max_combo=auxcombo;
    				   ((BlockkoalaActivity)cx).setNCombos(antiguo_max_combo);
    			   }
    			   
    			    float s_combo = p2combo.measureText(combo_s);
    			    if(auxcombo>0) canvas.drawText(combo_s, (width-s_combo )/ 2, height / 2 + 80, p2combo);
					if(tiempocombo<1)
        			{
        				p2combo.setShadowLayer(5, 0, 0, Color.BLACK);
        				p2combo.setAlpha(255);
        				tiempocombo=50;
        			}   
    			}
    			else
    			{
    				ultimocombo=0; // para tocar siempre que se llegue a
									// combox2
    			}
			
    			if(tiempocombo>50) tiempocombo=50;
    			
    			
			
				
			// recuadros de guardado y siguiente
			int fgy = menuheightup+(int)ptextos.getTextSize();
			// The save box sits on the right and the preview box on the left; the save box is
			// where onTouchEvent tests its hit area.
			int fgx = width-sizecuadradito*3;
			int fgx2 = sizecuadradito/2;
			pline.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(new RectF(fgx-sizecuadradito/2,alturadrawtext+fgy-sizecuadradito/2,fgx+sizecuadradito*2+sizecuadradito/2,alturadrawtext+fgy+sizecuadradito+sizecuadradito/2),10,10,pline);
			canvas.drawRoundRect(new RectF(fgx2,alturadrawtext+fgy-sizecuadradito/2,fgx2+sizecuadradito*2+sizecuadradito,alturadrawtext+fgy+sizecuadradito+sizecuadradito/2),10,10,pline);
			p.setStyle(Paint.Style.FILL);
		    	for(int i=0;i<nBloques;i++)
		    	{
		    		futurob[i].paintRect(canvas, fgx2+sizecuadradito/2, alturadrawtext+fgy, futurob[i].getColor(), sizecuadradito, p, transparencia); // Futuro
		    		if(haguardado)guardado[i].paintRect(canvas, fgx, alturadrawtext+fgy, guardado[i].getColor(), sizecuadradito, p, transparencia); //Guardado
		    		fgx+=sizecuadradito; 
		    		fgx2+=sizecuadradito;
		    	}
		    	
		    	
		    	if(tipotiempo!=1&&tipotiempo!=2) dibujarColorBar(canvas); // ROMPE BLOKES
		    	dibujarBotones(canvas);
		    	
		    	
				// castigo periodico
				if(elapsed%tiempoCastigar==0&&!castigando&&elapsed!=0) 
				{
					Log.e("castigo!!!!!!!!!!!!!!","______________");
					castigar();
					// castigando latches so castigar runs once per multiple and re-arms once
					// elapsed moves off it; it starts true.
					castigando=true;
				}
				if(elapsed%tiempoCastigar!=0) castigando=false;
				
		}
	}

	public void setOffMov(float val)
	{
		offmov=val;
	}
	
	/**
	 * Random starting type: 12 draws give a special (0 to 3 column clear, or a time gem in clock
	 * mode; 4 to 6 row; 7 and 8 recolour; 9 type 6; 10 colour clear; 11 row and column), so about
	 * 12 in 120 normally and 12 in 80 when facil.
	 */
	public int tipoinicial(boolean facil)
	{
		int i=1;
		int valor;
		
		if(facil) valor=r.nextInt(80);
		else valor=r.nextInt(120);
		
		switch(valor)
		{
		case 0:
		case 1:
		case 2:
		case 3:
			if(tipotiempo==1)
        	{i=8;}
			else i=3;
			break;
		case 4:
		case 5:
		case 6:
			i=2;
			break;
		case 7:
		case 8:
			i=7;
			 break;
		case 9:
			i=6;
			 break;
		case 10:
			i=5;
			 break;
		case 11:
			i=4;
			 break;
		}
		
		return i;
	}
	
	/**
	 * Broken-block tally by colour index, allocated with ten slots by setVars or setVars2 and
	 * filled in explotar.
	 */
	private int cColores[];

	/**
	 * Reports the counts for colours 1..ncolors to the activity; remaining slots stay 0.
	 */
	private void setNumeroBloquesRotos()
	{
		int actuales[]=new int[9];
		for(int i=0;i<ncolors;i++)
		{
			actuales[i]=cColores[i+1];
		}
		((BlockkoalaActivity)cx).setTotalRotos(actuales[0], actuales[1], actuales[2], actuales[3], actuales[4], actuales[5], actuales[6], actuales[7], actuales[8]);
	}
	
	/**
	 * Setup for free games; the nBloques argument sets nBlocks, the column count used in
	 * surfaceCreated, not the group-size field. It must run before the surface is created because
	 * it loads fondo and allocates cColores.
	 */
	public void setVars(int nBloques,int ncolors,int steps,int modoClick,int transparencia,int ifondo,boolean conCaritas,int tiempoCastigar)
	{
		this.nBlocks=nBloques;
		this.ncolors=ncolors;
		this.steps=steps;
		this.transparencia=transparencia;
		this.ifondo=ifondo;
		this.tiempoCastigar=tiempoCastigar;
		fondo = BitmapFactory.decodeResource(getResources(), R.drawable.fturquesa);
		
		cColores=new int[10];
		for(int i=0;i<10;i++) cColores[i]=0;
		
		
		conCarita=conCaritas;
		
	}
    
	//CAMPANYA
    public void setVars2(int nColors,int nBloques,int steps,int toPuntos,int tiempoCastigar,int fasecolor)
    {
    	// Campaign setup with the same role as setVars, plus the bar target barTo and a background
    	// chosen by fasecolor, grey for any value other than 0 to 5.
    	this.nBlocks=nBloques;
		this.ncolors=nColors;
		barTo=toPuntos;
		this.steps=steps;
		this.tiempoCastigar=tiempoCastigar;
		switch(fasecolor)
		{
		case 0:
			fondo = BitmapFactory.decodeResource(getResources(), R.drawable.fturquesa);
			break;
		case 1:
			fondo = BitmapFactory.decodeResource(getResources(), R.drawable.frojo);
			break;
		case 2:
			fondo = BitmapFactory.decodeResource(getResources(), R.drawable.fverde);
			break;
		case 3:
			fondo = BitmapFactory.decodeResource(getResources(), R.drawable.famarillo);
			break;
		case 4:
			fondo = BitmapFactory.decodeResource(getResources(), R.drawable.fazul);
			break;
		case 5:
			fondo = BitmapFactory.decodeResource(getResources(), R.drawable.fmorado);
			break;
		default:
			fondo = BitmapFactory.decodeResource(getResources(), R.drawable.fgris);
			break;
		}
		cColores=new int[10];
		for(int i=0;i<10;i++) cColores[i]=0;
		
    }
	
	// modos libres
	public void esLibre()
	{
		esLibre=true;
	}
	
	public void _setIFondo(int f)
	{
		ifondo=f;
	}
	
	public void vibrar(long m)
	{
		if(convibracion)
		{
		vib.vibrate(m);
		}		
	}
	
	public void pintar_mapa()
	{
		for (int i = 0; i < bw-1; i++) 
		{ 
			for (int j = 0; j < bh-1; j++) 
			{
			}
        }
	}
	
	/**
	 * Releases the board cells, unregisters the sensor listener and recycles bitmaps; mapa holds
	 * nulls afterwards, so no further onRun or onDraw may follow.
	 */
	public void destructor()
	{
		int i,j;
		for(i=0;i<bw-1;i++)
			for(j=0;j<bh-1;j++)
			{
				mapa[i][j].destructor();
				mapa[i][j]=null;
			}
		
		
		myManager.unregisterListener(mySensorListener);
		if(fondo2!=null) fondo2.recycle();fondo2=null;
		if(fondo3!=null) fondo3.recycle();fondo3=null;
		if(fondodeg!=null) fondodeg.recycle();fondodeg=null;

		if(boton_izq_img!=null) boton_izq_img.recycle();boton_izq_img=null;
		if(boton_der_img!=null) boton_der_img.recycle();boton_der_img=null;
		if(boton_aba_img!=null) boton_aba_img.recycle();boton_aba_img=null;
		if(boton_g_der_img!=null) boton_g_der_img.recycle();boton_g_der_img=null;
		if(boton_g_izq_img!=null) boton_g_izq_img.recycle();boton_g_izq_img=null;
		
		Log.e("liberado gameview","<");
	}
	
}
