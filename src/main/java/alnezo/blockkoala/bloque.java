/*
 * Models one cell-sized block of a falling-block grid: its cell position, colour code and type, a
 * proposed next cell used to test moves before committing them, and per-frame counters for the
 * removal, colour-change and falling animations. Movement goes through premove or rotate, which
 * only fill prox/proy; move then commits them, and return2last discards a rotation. No check of
 * the proposal happens here. Each onDraw call both paints and advances the animations, so the draw
 * loop also drives state changes such as finishing a deletion. Colour codes resolve to ARGB
 * through getColors, which also caches the shades that onDraw3d uses.
 */
package alnezo.blockkoala;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceView;

import java.util.Random;

public class bloque {
    /**
     * color is the code (1–9 themed, plus 666, 1000 and 2000 as handled in getColors); color1 is
     * its resolved ARGB, and color2/color3 are the derived shades for the 3D bottom and side
     * faces; ssize is the cell size in pixels and steps the number of parts one fall step is split
     * into.
     */
    private int x, y, color,color1,color2,color3, ssize, steps;
    /**
     * pos is the rotation index 0–3 (starting at 3) used by rotate; hgru is the vertical pixel
     * offset added to the drawn y, and down clears it.
     */
    public int pos, hgru;
    /**
     * Proposed cell for the next move, filled by premove or rotate and committed by move.
     */
    public int prox, proy;
    private int changeColor;
    public boolean parado=false;
    private int comodinizado=0;
    public boolean deleting = false,changing=false;
    private boolean inmovible=false;
    /**
     * Frame countdowns for the removal and colour-change animations: 10 means idle, each animated
     * frame subtracts one, and at 0 the next draw finishes the effect.
     */
    public int deleteloop = 10,changeloop = 10;
    public boolean deleted = true;
    public boolean conCarita=false;
    /**
     * Once rodean holds 1000, setRodean leaves it unchanged; drawing resets it to 0 when a
     * deletion or colour change completes.
     */
    private int rodean,caritarodean;
    /**
     * posiciones maps pos to an index into newposx/newposy, whose indices 0, 1, 2 and 3 mean right
     * of, below, left of and above the pivot cell.
     */
    private int [] posiciones = {1,2,3,0};
    private int [] newposx={1,0,-1,0};
    private int [] newposy={0,1,0,-1};
    private int oldpos;
    public int abajoy;
    private Colores colores;
    private SurfaceView sv;
    private Bitmap fondo, fondocarita,fondoscuro;
    private int lastx,lasty;
    /**
     * Horizontal pixel offset added to the drawn x, set through setOffMov.
     */
    private float offmov=0;
    public int offsetgru=0;
    private int tipo=0;
    private getCaritas caritaProvider;
    public int carita,background;

    private int [] limits=new int[4];
    /**
     * Theme index shared by every instance and read by both colour mappings.
     */
    private static int color_theme=0;

    /**
     * Hex colours cycled through by type 6 blocks; colores is pointed at the next entry whenever
     * it reports done.
     */
    private String [] listaColores={"ff4422","ff6600","ffdd00","88cc00","087490","00bbda","fabada"};
    private int coloresPos=0;
    private Random r=new Random();

    public boolean piedracayendo=false;

    public bloque(int xx, int yy, int cc, int s, SurfaceView surf, int st,int t,int back,boolean concara) {
        x = xx;
        y = yy;
        color = cc;
        pos = 3;
        parado = false;
        hgru = 0;
        ssize = s;
        steps = st;
        conCarita=concara;
        setTipo(t);
        sv = surf;
        carita=r.nextInt(5);
        if(cc!=0)deleted=false;

        background=back;
        // Overrides the earlier random pick: only codes 1 to 999 keep a face index 0–4, and all
        // other codes get -1.
        if(cc>0 && cc<1000)
            carita=r.nextInt(5);
        else
            carita=-1;

        colores=new Colores();
        colores.setColor(listaColores[coloresPos]);
        colores.setGoto(listaColores[coloresPos+1]);


        // colores must already exist here, because getColors calls colores.claro_oscuro to derive
        // the shades.
        setColor(color);
    }

    public void setFondoOscuro(Bitmap f){
        fondoscuro=f;
    }

    /**
     * Reloads both bitmaps through the stored provider, so setGetCar must have run before, or the
     * provider is null.
     */
    public void setCarita(int t){
        carita=t;
        setGetCar(caritaProvider);
    }
    public int getCarita(){
        return carita;
    }

    /**
     * Caches the bitmaps for this block's current background and carita values; the draw methods
     * paint fondo and fondocarita over the colour.
     */
    public void setGetCar(getCaritas cp){

        caritaProvider=cp;
        fondo=cp.getCarita(background);
        fondocarita=cp.getCarita(carita,true);
    }

    public void setTipo(int t) {
        tipo = t;
    }

    public int getTipo(){
        return tipo;
    }

    public void setRodean(int r) {
        if (rodean != 1000 )
            rodean = r;
    }
    public void setCaritaRodean(int r) {
        caritarodean = r;
    }

    public int comodinizado(){
        return comodinizado;
    }
    public void comodinizar(int c){
        comodinizado=c;
    }

    public int getRodean() {
        return rodean;
    }
    public int getCaritaRodean() {
        return caritarodean;
    }

    public int getColor() {
        return color;
    }

    public void delete() {
        deleting = true;
    }
    public void change(int c) {
        changeColor=c;
        changing = true;
    }

    /**
     * Sets deleted only for code 0, the empty cell.
     */
    public void setColor(int c) {
        color = c;
        deleted=(c==0);
        // getColors also refreshes color2 and color3, except for code 0 and unknown codes.
        color1=getColors(color);
    }

    public int getX() {
        return x;
    }
    public int getY() {
        return y;
    }
    public void setX(int x) {
        this.x = x;
    }
    public void setY(int y) {
        this.y = y;
    }

    public void addRodean() {
        rodean+=1;
    }
    public void addCaritaRodean() {
        caritarodean+=1;
    }

    /**
     * Proposes a one-cell move without moving: codes 8, 2, 4 and 6 give up, down, left and right.
     * A stopped block (parado) proposes its own cell, an inmovible block refuses only sideways
     * moves, and any other code leaves the previous proposal untouched.
     */
    public void premove(int d) {
        if (parado) {
            prox = x;
            proy = y;
        } else {
            switch (d) {
                case 8:
                    proy = y - 1;
                    prox = x;
                    break;
                case 2:
                    proy = y + 1;
                    prox = x;
                    break;
                case 4:
                    if(inmovible) {
                        prox =x;
                        proy=y;
                    }else {
                        prox = x - 1;
                        proy = y;
                    }
                    break;
                case 6:
                    if(inmovible){
                        prox = x;
                        proy = y;
                    }else {
                        prox = x + 1;
                        proy = y;
                    }
                    break;
            }
        }
    }

    /**
     * Commits the proposal and records it as the restore point for return2last.
     */
    public void move() {
        x = prox;
        y = proy;
        lastx=x;
        lasty = y;
    }

    public void setSteps(int st) {
        steps = st;
    }

    public void inmovible(){
        inmovible=true;
    }

    /**
     * Advances the fall by ssize/steps pixels, taking ks as the new steps when it is nonzero;
     * steps must not be 0. Because of integer division, a cell smaller than steps adds 0. When the
     * sum is positive it moves to offsetgru, hgru is cleared and true is returned. Example: ssize
     * 60 and steps 10 give offsetgru 6 and true.
     */
    public boolean down(int ks) {
        boolean fuemovido=false;

        if (ks != 0) {
            steps = ks;
        }
        hgru += ssize / steps;

        if (hgru > 0) {
            offsetgru = hgru;
            hgru = 0;
            fuemovido=true;
        }
        return fuemovido;
    }

    /**
     * Turns the rotation index one way (pos1 0 adds one) or the other, wrapping within 0–3, then
     * proposes the cell next to the pivot xx, yy for that index. Example: pos 3 with pos1 0
     * becomes 0, posiciones gives 1, and the proposal is xx, yy+1. oldpos keeps the previous index
     * for return2last.
     */
    public void rotate(int pos1,int xx,int yy){
        oldpos=pos;

        if(pos1==0) {
            pos++;
            if(pos>3)pos=0;
        }else{
            pos--;
            if (pos < 0)pos=3;
        }

        int poss=posiciones[pos];
        prox=xx+newposx[poss];
        proy=yy+newposy[poss];


    }
    /**
     * Drops a proposal: the position returns to the last committed move and pos to its value
     * before the latest rotate.
     */
    public void return2last(){
        x=lastx;
        y=lasty;
        prox = x;
        proy = y;
        pos=oldpos;
    }

    public boolean checks(int xx, int yy) {
        if (x == xx && y == yy) return true;
        return false;
    }
    public int getdeleteloop(){
        return deleteloop;
    }

    /**
     * Copies position, colour code and sizing only. pos is set to -1, which rotate turns into 0 or
     * 3 on the next turn. color1, tipo, carita and the bitmaps stay as they were, and deleted is
     * not recomputed because setColor is not used.
     */
    public void copy(bloque b) {
        x = b.getX();
        y = b.getY();
        color = b.getColor();
        pos = -1;
        parado = false;
        hgru = 0;
        ssize = b.ssize;
        steps = b.steps;
    }

    public void onDraw(Canvas c,Paint p) {
        onDraw(c,p,0,0);

    }

    public void onDraw3d(Canvas c,Paint p){
        onDraw3d(c,p,0,0);
    }
    /**
     * Fills an s-pixel square at pixel x, y in the colour for code col with alpha trans; as a side
     * effect, getColors overwrites this block's color1, color2 and color3.
     */
    public void paintRect(Canvas c, int x, int y, int col, int s, Paint p, int trans){
        p.setColor(getColors(col));
        p.setAlpha(trans);
        c.drawRect(new Rect(x,y,x+s,y+s),p);

    }

    public void setOffMov(float n){
        offmov=n;
    }

    /**
     * Draws at pixel x*ssize+offsetx+offmov, y*ssize+offsety+hgru and advances at most one
     * animation per call. A finished deletion (deleteloop 0) resets the cell to empty and draws
     * nothing that frame. A finished change (changeloop 0) adopts changeColor and draws nothing.
     * Otherwise it draws a change frame, a removal frame or the plain block, followed by the
     * overlays.
     */
    public void onDraw(Canvas c,Paint p,int offsetx,int offsety) {
        p.setColor(color1);
        if(tipo==0)
            p.setStyle(Paint.Style.STROKE);
        else
            p.setStyle(Paint.Style.FILL);

        if(deleteloop==0){
            rodean=0;
            color=0;
            tipo=1;
            comodinizado=0;
            deleting = false;
            hgru = 0;
            deleteloop = 10;
            deleted=true;
        }else{
            if(getColor()!=0){
                if (changeloop == 0) {
                    color=changeColor;
                    color1=getColors(color);
                    changing=false;
                    changeloop=10;
                    rodean=0;
                }else{
                    if(changing){

                        // horizontal shrink/grow of the block while it flips to the new colour
                        int [] percentdeleteloop={0,17,33,49,33,17,0,17,33,49,0};
                        // The table is indexed by changeloop from 10 down to 1. With ssize 60 at
                        // changeloop 9, 60*49/100 = 29, so the rectangle is inset 29 px on each
                        // side and is only 2 px wide; at changeloop 6 it is full width again.
                        int girapos=ssize * percentdeleteloop[changeloop]/ 100;
                        // Frames 5 to 1 paint the new colour; frames 10 to 6 keep the old one.
                        if(changeloop<6){
                            color1=getColors(changeColor);
                            p.setColor(color1);
                        }
                            c.drawRect(offsetx + offmov + getX() * ssize+girapos, offsety + hgru + getY() * ssize,
                                offsetx + offmov + getX() * ssize + ssize - girapos, offsety + hgru + getY() * ssize + ssize, p);

                        // Frames 10 to 7 overlay the normal background (and face) squeezed to the
                        // same rectangle; frames 6 to 1 overlay the dark background instead, so
                        // setFondoOscuro must have supplied it.
                        if(changeloop>6) {

                            c.drawBitmap(fondo, new Rect(0, 0, fondo.getWidth(), fondo.getHeight()),
                                    new RectF(offsetx + offmov + getX() * ssize +girapos, offsety + hgru + getY() * ssize,
                                            offsetx + offmov + getX() * ssize + ssize -girapos, offsety + hgru + getY() * ssize + ssize), p);

                            if (conCarita && color != 0 && color != 1000 && color != 2000 && tipo==1) {
                                p.setAlpha(200);
                                c.drawBitmap(fondocarita, new Rect(0, 0, fondo.getWidth(), fondo.getHeight()),
                                        new RectF(offsetx + offmov + getX() * ssize +girapos, offsety + hgru + getY() * ssize,
                                                offsetx + offmov + getX() * ssize + ssize -girapos, offsety + hgru + getY() * ssize + ssize), p);
                                p.setAlpha(255);
                            }
                        }else{
                            c.drawBitmap(fondoscuro, new Rect(0, 0, fondoscuro.getWidth(), fondoscuro.getHeight()),
                            new RectF(offsetx + offmov + getX() * ssize +girapos, offsety + hgru + getY() * ssize,
                                    offsetx + offmov + getX() * ssize + ssize -girapos, offsety + hgru + getY() * ssize + ssize), p);


                        }

                        // The decrement happens before the overlay check below, so changeloop is
                        // no longer 10 and the unsqueezed background is not drawn over this frame.
                        changeloop--;
                    }else {

                        p.setColor(color1);
                        if (deleting) {
                            // Alpha falls from 250 at deleteloop 10 to 25 at 1 while the radius
                            // ssize/2 + 2*ssize/deleteloop grows; with ssize 60 it goes from 42 to
                            // 150 px.
                            p.setAlpha(deleteloop * 25);

                            c.drawCircle(offsetx + offmov + getX() * ssize + ssize / 2, offsety + hgru + getY() * ssize + ssize / 2, (ssize / 2) + (ssize * 2) / deleteloop, p);
                            // Because of this decrement, the background overlay below (which needs
                            // deleteloop 10) is skipped during removal, and the draw after the
                            // count reaches 0 clears the cell.
                            deleteloop--;
                        } else {

                            if (tipo != 0) {

                                if (tipo == 6) {
                                    // Type 6 steps its colour each frame through colores; when
                                    // colores reports done, the target moves to the next entry of
                                    // listaColores and wraps after the seventh.
                                    String newcolor = colores.run();
                                    color1 = Color.parseColor("#" + newcolor);
                                    color2 = Color.parseColor("#" + colores.claro_oscuro(newcolor, -6));
                                    color3 = Color.parseColor("#" + colores.claro_oscuro(newcolor, -3));
                                    if (colores.hecho()) {
                                        coloresPos++;
                                        if (coloresPos > listaColores.length - 1) {
                                            coloresPos = 0;
                                        }
                                        colores.setGoto(listaColores[coloresPos]);
                                    }
                                } else {
                                    p.setColor(color1);
                                }

                                c.drawRect(new RectF(offsetx + offmov + getX() * ssize, offsety + hgru + getY() * ssize,
                                            offsetx + offmov + getX() * ssize + ssize, offsety + hgru + getY() * ssize + ssize), p);



                            } else {
                                // Type 0 is drawn only as an outline.
                                p.setStyle(Paint.Style.STROKE);

                                c.drawRect(new RectF(offsetx + offmov + getX() * ssize, offsety + hgru + getY() * ssize,
                                            offsetx + offmov + getX() * ssize + ssize, offsety + hgru + getY() * ssize + ssize), p);

                            }
                            p.setColor(Color.WHITE);
                            p.setTextSize(20);
                        }
                    }
                    if(getColor()!=0){
                        // The overlay is drawn only when no colour change is running. Its bitmaps
                        // go at the cell's top-left without scaling, unlike the squeezed change
                        // frames.
                        if(changeloop==10) {
                            p.setAlpha(100);
                            p.setColor(color1);
                            if (tipo != 0 && deleteloop==10) {
                                p.setAlpha(200);
                                c.drawBitmap(fondo, offsetx + offmov + getX() * ssize,
                                        offsety + hgru + getY() * ssize, p);

                                if (conCarita && color != 0 && color != 1000 && color != 2000 && tipo==1) {
                                    p.setAlpha(200);
                                    c.drawBitmap(fondocarita, offsetx + offmov + getX() * ssize,offsety + hgru + getY() * ssize, p);
                                    p.setAlpha(255);
                                }
                            }
                            p.setAlpha(255);
                        }
                        // Each special type gets an item bitmap from the provider; alpha
                        // deleteloop*25 makes it fade during removal, and otherwise it shows at
                        // 250.
                        if(tipo==2 || tipo==3 || tipo==4|| tipo==5|| tipo==7|| tipo==8) {
                            p.setAlpha(deleteloop * 25);
                            c.drawBitmap(caritaProvider.getItem(tipo),
                                    offmov + offsetx + getX() * ssize,
                                    offsety + hgru + getY() * ssize, p);
                            p.setAlpha(255);
                        }
                    }
                }

            }
        }
    }

    /**
     * Adds depth faces to a block: a bottom face in color2 and a right side face in color3, each
     * profundidad pixels deep. Nothing is drawn for an empty cell, for an outline block being
     * deleted, or during a colour change. The deleteloop 0 reset mirrors onDraw but leaves
     * comodinizado unchanged.
     */
    public void onDraw3d(Canvas c,Paint p,int offsetx,int offsety){
        p.setColor(color1);
        if(tipo==0)
            p.setStyle(Paint.Style.STROKE);
        else
            p.setStyle(Paint.Style.FILL);
        if(deleteloop==0){
            rodean=0;
            color=0;
            tipo=1;
            deleting = false;
            hgru = 0;
            deleteloop = 10;
            deleted=true;
        }else{
            if(getColor()!=0){
                int profundidad=10;
                if((tipo==0 && deleting) || changeloop!=10){
                }else {

                    int izq_der = 0;
                    int arr_aba = 0;
                    // When offmov is positive, the side face moves one cell to the left.
                    if(offmov>0) {
                        izq_der = -ssize;
                    }
                    if(profundidad<0){
                        arr_aba=ssize;
                    }


                    // bottom face
                    p.setColor(color2);
                    Path ph=new Path();
                    // The edge on the block includes offmov and the far edge does not, so during a
                    // sideways slide the face stretches back to the grid-aligned cell.
                    ph.moveTo(offsetx + offmov + getX() * ssize - arr_aba, offsety + hgru + getY() * ssize + ssize);
                    ph.lineTo((getX() * ssize)+offsetx - arr_aba, (getY() * ssize)+ offsety + hgru + ssize+profundidad);
                    ph.lineTo((getX() * ssize)+offsetx + ssize - arr_aba, (getY() * ssize)+ offsety + hgru + ssize +profundidad);
                    ph.lineTo(offsetx + offmov + getX() * ssize + ssize - arr_aba, offsety + hgru + getY() * ssize + ssize);
                    ph.setFillType(Path.FillType.WINDING);
                    c.drawPath(ph, p);
                    ph.reset();

                    // side face
                    p.setColor(color3);
                    ph.moveTo(offsetx + izq_der +offmov + getX() * ssize + ssize, offsety + hgru + getY() * ssize + ssize);
                    ph.lineTo(offsetx + izq_der + (getX() * ssize) + ssize, (getY() * ssize) +offsety + hgru + ssize +profundidad);
                    ph.lineTo(offsetx + izq_der +(getX() * ssize) + ssize, (getY() * ssize) +offsety + hgru + profundidad);
                    ph.lineTo(offsetx + izq_der +offmov + getX() * ssize + ssize, offsety + hgru + getY() * ssize);
                    ph.setFillType(Path.FillType.WINDING);
                    c.drawPath(ph, p);

                }

            }
        }
    }

    /**
     * Draws at absolute pixel x, y with alpha alfa, ignoring grid position, offsets and animation
     * state; fondo is scaled into the ssize square, so it must be set.
     */
    public void onDraw(Canvas c,Paint p,int x,int y,int alfa){
        p.setColor(color1);
        p.setAlpha(alfa);
        c.drawRect(new RectF(x, y,
                x +ssize, y+ssize), p);
        c.drawBitmap(fondo, new Rect(0, 0, fondo.getWidth(), fondo.getHeight()),
                new Rect(x,y,x+ssize,y+ssize), p);

        if (conCarita && color != 0 && color != 1000 && color != 2000 && tipo==1) {
            p.setAlpha(200);
            c.drawBitmap(fondocarita, new Rect(0, 0, fondo.getWidth(), fondo.getHeight()),
                    new Rect(x,y,x+ssize,y+ssize), p);
            p.setAlpha(255);
        }


    }
    /**
     * Maps a colour code to ARGB: 1–9 through listacolor for the current static theme, 666 to a
     * fixed hex value, 0, 1000 and 2000 to black, and anything else to 0. The result is also
     * stored in color1. When a hex string was found, color2 and color3 are recomputed with
     * claro_oscuro at -6 and -3; code 0 and unknown codes keep the previous shades.
     */
    public int getColors(int cc){

        int rc=0;
        String scolor="";

        switch(cc){
            case 0:
                scolor="";
                rc=Color.BLACK;
                break;
            case 1:
                scolor=listacolor.getColor(color_theme,1);
                rc=Color.parseColor("#"+scolor);
                break;
            case 2:
                scolor=listacolor.getColor(color_theme,2);
                rc=Color.parseColor("#"+scolor);
                break;
            case 3:
                scolor=listacolor.getColor(color_theme,3);
                rc=Color.parseColor("#"+scolor);
                break;
            case 4:
                scolor=listacolor.getColor(color_theme,4);
                rc=Color.parseColor("#"+scolor);
                break;
            case 5:
                scolor=listacolor.getColor(color_theme,5);
                rc=Color.parseColor("#"+scolor);
                break;

            case 6:
                scolor=listacolor.getColor(color_theme,6);
                rc=Color.parseColor("#"+scolor);
                break;

            case 7:
                scolor=listacolor.getColor(color_theme,7);
                rc=Color.parseColor("#"+scolor);
                break;

            case 8:
                scolor=listacolor.getColor(color_theme,8);
                rc=Color.parseColor("#"+scolor);
                break;

            case 9:
                scolor=listacolor.getColor(color_theme,9);
                rc=Color.parseColor("#"+scolor);
                break;
            case 666:
                scolor="ff8888";
                rc=Color.parseColor("#"+scolor);
                break;
            case 2000:
            case 1000:
                scolor="000000";
                rc=Color.parseColor("#"+scolor);
                break;
            default:
                break;


        }

        color1=rc;
        if(!scolor.equals("")) {
            color2 = Color.parseColor("#" + colores.claro_oscuro(scolor, -6));
            color3 = Color.parseColor("#" + colores.claro_oscuro(scolor, -3));
        }


        return rc;
    }
    /**
     * Same mapping as getColors, but it touches no block fields and needs no instance.
     */
    public static int getColor(int cc){

        int rc=0;
        String scolor="";

        switch(cc){
            case 0:
                rc=Color.BLACK;
                break;
            case 1:
                scolor=listacolor.getColor(color_theme,1);
                rc=Color.parseColor("#"+scolor);
                break;
            case 2:
                scolor=listacolor.getColor(color_theme,2);
                rc=Color.parseColor("#"+scolor);
                break;
            case 3:
                scolor=listacolor.getColor(color_theme,3);
                rc=Color.parseColor("#"+scolor);
                break;
            case 4:
                scolor=listacolor.getColor(color_theme,4);
                rc=Color.parseColor("#"+scolor);
                break;
            case 5:
                scolor=listacolor.getColor(color_theme,5);
                rc=Color.parseColor("#"+scolor);
                break;

            case 6:
                scolor=listacolor.getColor(color_theme,6);
                rc=Color.parseColor("#"+scolor);
                break;

            case 7:
                scolor=listacolor.getColor(color_theme,7);
                rc=Color.parseColor("#"+scolor);
                break;

            case 8:
                scolor=listacolor.getColor(color_theme,8);
                rc=Color.parseColor("#"+scolor);
                break;

            case 9:
                scolor=listacolor.getColor(color_theme,9);
                rc=Color.parseColor("#"+scolor);
                break;
            case 666:
                scolor="ff8888";
                rc=Color.parseColor("#"+scolor);
                break;
            case 2000:
            case 1000:
                scolor="000000";
                rc=Color.parseColor("#"+scolor);
                break;
            default:
                break;


        }

        return rc;
    }




    /**
     * Text marker for each type; type 1 and unlisted types give an empty string.
     */
    public String getSymbol(){
        String salida="";
        switch (tipo){
            case 0:
                salida=".";
                break;
            case 2:
                salida="--";
                break;
            case 3:
                salida="|";
                break;
            case 4:
                salida="-|-";
                break;
            case 5:
                salida="()*";
                break;
            case 6:
                salida="";
                break;
            case 7:
                salida="->";
                break;
            case 8:
                salida="H";
                break;
        }
        return salida;
    }

    /**
     * Shared by all blocks; a cached color1 changes only when getColors runs again, for example
     * through setColor.
     */
    public static void setColorTheme(int color_theme){
        bloque.color_theme=color_theme;

    }

    /**
     * Frees the bitmaps. fondo may be null, but fondocarita and fondoscuro must have been set by
     * setGetCar and setFondoOscuro. Draw methods that paint these bitmaps must not run afterwards.
     */
    public void destructor(){
        if(fondo!=null) {
            fondo.recycle();
            fondo = null;
        }

        fondocarita.recycle();
        fondocarita=null;

        fondoscuro.recycle();
        fondoscuro=null;
    }


}
