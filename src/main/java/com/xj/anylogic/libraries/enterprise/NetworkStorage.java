/*
 * Stores entities in a grid of cells addressed by row (0 or 1, the two sides of an aisle),
 * position along the aisle and level, and builds the network shapes those cells sit on. create()
 * first sizes the cell arrays from npositions and nlevels. onStartup() then checks the shapes and
 * calls createInternalNetwork(), which adds the cell rectangles, aisle nodes and connecting
 * polylines to the network group and fills the locations table. put, removeFromCell, reserve and
 * release keep three things in step: the contents array (which holds a shared marker object for
 * reserved cells), the entity-to-cell map and the reservation counter. After each put or remove
 * they also record utilization statistics when these are enabled. The remaining methods describe a
 * fixed icon whose text shows the stored count against capacity.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.analysis.StatisticsContinuous;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape3DGroup;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Set;

/**
 * Network storage.
 */
public class NetworkStorage<T extends Entity> extends ActiveObject implements StorageAccess<T> {

    /**
     * Network whose networkGroup receives every shape built at startup; onStartup reports an error
     * if this is null.
     */
    public Network network;
    /**
     * When true, onStartup calls network.refreshNetwork() after the storage shapes have been added
     * to the group.
     */
    public boolean refreshNetwork;
    /**
     * Number of positions along the aisle on each side; the cell arrays are sized from it in
     * setupPlainVariables_xjal, and the setter does not resize them.
     */
    public int npositions;
    /**
     * Number of stacked levels per cell; with npositions it gives capacity = 2*npositions*nlevels.
     */
    public int nlevels;
    /**
     * Vertical spacing of levels: put gives an entity z offset level*levelZHeight, e.g. level 2
     * with the default 50 gives 100.
     */
    public int levelZHeight;
    /**
     * Rectangle whose longer side sets the aisle axis; the side cells are laid out along that axis
     * on either side of it.
     */
    public ShapeRectangle aisleShape;
    public boolean hideAisleShape;
    /**
     * Depth of each side cell across the aisle; the aisle length divided by npositions sets the
     * cell width.
     */
    public double positionDepth;
    /**
     * The centre of this entry rectangle is one end of the main polyline; position 0 is laid out
     * at the aisle end nearer to it.
     */
    public ShapeRectangle entryFront;
    /**
     * The centre of this entry rectangle is the other end of the main polyline, after the last
     * position.
     */
    public ShapeRectangle entryBack;
    /**
     * One of DRAW_DEFAULT, DRAW_TOPLEFT or DRAW_CENTER; put reads it to choose how an entity is
     * offset inside its cell rectangle.
     */
    public int drawMode;
    public boolean enableStats;
    /**
     * Count of cells that hold the reserved marker: reserve adds one, while release, and put into
     * a reserved cell, each take one away.
     */
    public int nreserved;
    /**
     * Stays null unless enableStats is true at startup; every stats method checks for null first.
     */
    public StatisticsContinuous statsUtilization;

    /**
     * Default parameter value, read by setParametersToDefaultValues.
     */
    public Network _network_DefaultValue_xjal(){
      NetworkStorage self=this;
        return null;
    }
    /**
     * Every setter follows this pattern: an equal value (reference equality for objects) returns
     * at once, so the change hooks run only on a real change.
     */
    public void set_network(Network p ){
        if(p==network)return;
        network=p;
        onChange_network();
        onChange();
    }
     void onChange_network() { 
    }
    public boolean _refreshNetwork_DefaultValue_xjal(){
      NetworkStorage self=this;
        return true;
    }
    public void set_refreshNetwork(boolean p ){
        if(p==refreshNetwork)return;
        refreshNetwork=p;
        onChange_refreshNetwork();
        onChange();
    }
     void onChange_refreshNetwork() { 
    }
    public int _npositions_DefaultValue_xjal(){
      NetworkStorage self=this;
        return 10;
    }
    public void set_npositions(int p ){
        if(p==npositions)return;
        npositions=p;
        onChange_npositions();
        onChange();
    }
     void onChange_npositions() { 
    }
    public int _nlevels_DefaultValue_xjal(){
      NetworkStorage self=this;
        return 1;
    }
    public void set_nlevels(int p ){
        if(p==nlevels)return;
        nlevels=p;
        onChange_nlevels();
        onChange();
    }
     void onChange_nlevels() { 
    }
    public int _levelZHeight_DefaultValue_xjal(){
      NetworkStorage self=this;
        return 50;
    }
    public void set_levelZHeight(int p ){
        if(p==levelZHeight)return;
        levelZHeight=p;
        onChange_levelZHeight();
        onChange();
    }
     void onChange_levelZHeight() { 
    }
    public ShapeRectangle _aisleShape_DefaultValue_xjal(){
      NetworkStorage self=this;
        return null;
    }
    public void set_aisleShape(ShapeRectangle p ){
        if(p==aisleShape)return;
        aisleShape=p;
        onChange_aisleShape();
        onChange();
    }
     void onChange_aisleShape() { 
    }
    public boolean _hideAisleShape_DefaultValue_xjal(){
      NetworkStorage self=this;
        return true;
    }
    public void set_hideAisleShape(boolean p ){
        if(p==hideAisleShape)return;
        hideAisleShape=p;
        onChange_hideAisleShape();
        onChange();
    }
     void onChange_hideAisleShape() { 
    }
    public double _positionDepth_DefaultValue_xjal(){
      NetworkStorage self=this;
        return 5.0;
    }
    public void set_positionDepth(double p ){
        if(p==positionDepth)return;
        positionDepth=p;
        onChange_positionDepth();
        onChange();
    }
     void onChange_positionDepth() { 
    }
    public ShapeRectangle _entryFront_DefaultValue_xjal(){
      NetworkStorage self=this;
        return null;
    }
    public void set_entryFront(ShapeRectangle p ){
        if(p==entryFront)return;
        entryFront=p;
        onChange_entryFront();
        onChange();
    }
     void onChange_entryFront() { 
    }
    public ShapeRectangle _entryBack_DefaultValue_xjal(){
      NetworkStorage self=this;
        return null;
    }
    public void set_entryBack(ShapeRectangle p ){
        if(p==entryBack)return;
        entryBack=p;
        onChange_entryBack();
        onChange();
    }
     void onChange_entryBack() { 
    }
    public int _drawMode_DefaultValue_xjal(){
      NetworkStorage self=this;
        // With DRAW_DEFAULT, put keeps the entity's own x and y offsets and sets only the level
        // height.
        return DRAW_DEFAULT;
    }
    public void set_drawMode(int p ){
        if(p==drawMode)return;
        drawMode=p;
        onChange_drawMode();
        onChange();
    }
     void onChange_drawMode() { 
    }

    /**
     * Hook run at the end of put, after contents, map, offsets and statistics have been updated;
     * rect is the side-cell rectangle of the row and position.
     */
    public void onPut( T entity,  int row, int position, int level, ShapeRectangle rect  ){
        NetworkStorage self=this;
    }

    /**
     * Hook run at the end of removeFromCell, after the entity's offsets have been reset to zero.
     */
    public void onRemove( T entity,  int row, int position, int level, ShapeRectangle rect  ){
        NetworkStorage self=this;
    }

    /**
     * Hook run after the marker is stored but before nreserved is increased, so reserved() read
     * here still returns the old count.
     */
    public void onReserve(  int row, int position, int level, ShapeRectangle rect  ){
        NetworkStorage self=this;
    }

    /**
     * Hook run after the cell is cleared but before nreserved is decreased.
     */
    public void onRelease(  int row, int position, int level, ShapeRectangle rect  ){
        NetworkStorage self=this;
    }
    public boolean _enableStats_DefaultValue_xjal(){
      NetworkStorage self=this;
        return false;
    }
    public void set_enableStats(boolean p ){
        if(p==enableStats)return;
        enableStats=p;
        onChange_enableStats();
        onChange();
    }
     void onChange_enableStats() { 
    }

    @Override 
    public void setParametersToDefaultValues() {
        // Fields are assigned directly rather than through the setters, so no onChange hooks run
        // here.
        super.setParametersToDefaultValues();
       network=_network_DefaultValue_xjal();
       refreshNetwork=_refreshNetwork_DefaultValue_xjal();
       npositions=_npositions_DefaultValue_xjal();
       nlevels=_nlevels_DefaultValue_xjal();
       levelZHeight=_levelZHeight_DefaultValue_xjal();
       aisleShape=_aisleShape_DefaultValue_xjal();
       hideAisleShape=_hideAisleShape_DefaultValue_xjal();
       positionDepth=_positionDepth_DefaultValue_xjal();
       entryFront=_entryFront_DefaultValue_xjal();
       entryBack=_entryBack_DefaultValue_xjal();
       drawMode=_drawMode_DefaultValue_xjal();
       enableStats=_enableStats_DefaultValue_xjal();
    }
    // End of parameter members of this agent/experiment


    private final Entity  reservedMarker=new Entity();
    /**
     * Indexed [row 0..1][position][level]: null means free, the reservedMarker object means
     * reserved, and any other value is the stored entity.
     */
    private Entity[][][] contents;    
    /**
     * Indexed [side][position]: [0] holds row-0 cell rectangles, [1] the central aisle nodes and
     * [2] row-1 cell rectangles; filled by createInternalNetwork.
     */
    private ShapeRectangle[][] locations;
    /**
     * Reverse lookup from entity to its {row, position, level}; its size is the stored count, so
     * reserved cells never count toward size().
     */
    private HashMap<Entity,int[]> entityToCellMap;
    /**
     * All-zero z offsets for the three-point cross polylines drawn in 3D, shared by every cross.
     */
    private static final double[] CROSS_POLY_DZ=new double[3];

  @SuppressWarnings("unchecked")
  public T get(int row,int position, int level){
    // Indexes outside the arrays throw ArrayIndexOutOfBoundsException.
    Entity e= contents[row][position][level];
    // A reserved cell reads as null, just like an empty one; isReserved or isFree tell the two
    // apart.
    if(e==reservedMarker)return null;
    return (T)e;
  }

  public void put(int row, int position, int level, T entity){
    // Only a real entity blocks the put; a reserved cell may be filled, and doing so consumes the
    // reservation.
    if(contents[row][position][level]!=null && contents[row][position][level]!=reservedMarker){
      error(Messages.format(Messages.ERROR_NETSTORAGE_PUT_OCCUPIED, row, position, level));
    }

    if(contents[row][position][level]==reservedMarker) nreserved--;

    contents[row][position][level]=entity;
    // Computed as int times int before widening, so level 3 with levelZHeight 50 gives 150.0.
    double offsetZ=level*levelZHeight;
    // remember in map
    entityToCellMap.put(entity,new int[]{row, position, level});
    double da=entity.getOffsetAngle();
    double dav=entity.getOffsetAngleVertical();
    if (drawMode!=DRAW_DEFAULT){
      // All levels share the row-and-position rectangle; levels differ only by the z offset.
      ShapeRectangle node=getLocationOfCell(row,position);
      double whalf=node.getWidth()/2;
      double hhalf=node.getHeight()/2;
      double netdx=0;
      double netdy=0;
      switch (network.staticDrawMode) {
      case 0: // offset derived from the entity's identity hash
        int hash=System.identityHashCode(entity);
        // Upper and lower 16 bits of the hash, each taken as an absolute value modulo the cell
        // size; e.g. hash 0x00030005 in a 10 by 4 cell gives netdx 3 and netdy 1.
        netdx=Math.abs((hash>>16))%node.getWidth();
        netdy=Math.abs((hash<<16>>16))%node.getHeight();
        break;
      case 2:  netdx=whalf; netdy=hhalf; break;
      default:  break;
      }
      // DRAW_TOPLEFT uses the negated offsets; any other non-default mode adds half the cell size,
      // e.g. staticDrawMode 2 with width 10 gives -5 in top-left mode and 0 otherwise.
      if(drawMode==DRAW_TOPLEFT)
        entity.setOffsets( -netdx, -netdy, offsetZ, da, dav);
      else 
        entity.setOffsets( -netdx+whalf, -netdy+hhalf, offsetZ, da, dav);
    }else{
      // Only z changes here; x, y and both angles are written back unchanged.
      entity.setOffsets( entity.getOffsetX(), entity.getOffsetY(), offsetZ, da, dav );
    }
    // Statistics are recorded before onPut so the sample reflects the new size.
    updateStats();
    onPut(entity,row,position,level,getLocationOfCell(row, position));
  }

  @SuppressWarnings("unchecked")
  public T removeFromCell(int row, int position, int level){
    T e=(T)contents[row][position][level];
    if(e==null || e==reservedMarker){
      // The error text tells a reserved cell apart from a plain empty one.
      error(Messages.format(Messages.ERROR_NETSTORAGE_REMOVE, row, position, level,     e==reservedMarker?"empty and reserved":"empty"));
    }
    contents[row][position][level]=null;
    entityToCellMap.remove(e);
    double da=e.getOffsetAngle();
    double dav=e.getOffsetAngleVertical();
    // Clears all three offsets, including the level height set by put, and keeps both angles.
    e.setOffsets(0, 0, 0, da, dav);
    updateStats();
    onRemove(e,row,position,level,getLocationOfCell(row, position));
    return e;
  }

  public void reserve(int row, int position, int level){
   // Only a null cell may be reserved; both a reserved and an occupied cell are reported, each
   // with its own wording.
   Entity e=contents[row][position][level];
   if(e!=null){
     error(Messages.format(Messages.ERROR_NETSTORAGE_RESERVE, row, position, level,     e==reservedMarker?"already reserved":"occupied"));
   }
   contents[row][position][level]=reservedMarker;
   onReserve(row,position,level,getLocationOfCell(row, position));
   nreserved++;
 }

  public boolean isReserved(int row, int position, int level){
   if(contents[row][position][level]==reservedMarker) return true;
   return false;
 }

  public ShapeRectangle getLocationOfCell(int row, int position){
   // Row 0 maps to side [0] and any other row to side [2]; side [1] holds the aisle nodes and is
   // reached through getLocationInAisle.
   return locations[row==0?0:2][position];
 }

  /**
   * Scans positions in the outer loop, then row 0 before row 1, then levels from 0 upward; only
   * null cells match, so reserved cells are skipped. With 3 positions all free, true returns
   * {0,0,0} and false returns {0,2,0}. Returns null when nothing is free.
   */
  public int[] getFreeCell(boolean infront){
    if(infront){
      for(int position=0;position<npositions;position++){
        for(int row=0;row<2;row++){
          for(int level=0;level<nlevels;level++){
            if(contents[row][position][level]==null) return new int[]{row,position,level};
          }
        }
      }
      return null;
    }else{
      for(int position=npositions-1;position>=0;position--){
        for(int row=0;row<2;row++){
          for(int level=0;level<nlevels;level++){
            if(contents[row][position][level]==null) return new int[]{row,position,level};
          }
        }
      }
      return null;
    }
 }

  public int size(){
   return entityToCellMap.size();
 }

  public int capacity(){
   // E.g. the default 10 positions and 1 level give 20 cells.
   return 2*npositions*nlevels;
 }

  public void release(int row, int position, int level){
    Entity e=contents[row][position][level];
    // Only a reserved cell can be released; an empty or occupied cell is reported.
    if(e!=reservedMarker){
      error(Messages.format(Messages.ERROR_NETSTORAGE_RELEASE, row, position, level,e==null?"not reserved":"occupied"));
    }
    contents[row][position][level]=null;
    onRelease(row, position, level, getLocationOfCell(row, position));
    nreserved--;
  }

  public int reserved(){
    return nreserved;
  }

  public boolean contains(T entity){
    return entityToCellMap.containsKey(entity);
  }  
  /**
   * return a copy of cell int[] coordinates or null
   */
  public int[] getCellOf(T entity){
    int[] cell = entityToCellMap.get(entity);
    if (cell == null)
      return null;
    return new int[] { cell[0], cell[1], cell[2] };
  }


  public boolean hasSpace(){
    // Reserved cells count as taken: with capacity 20 and 15 stored, 4 reservations leave space
    // but 5 do not.
    if(size()+reserved() <  capacity()) return true;
    return false;
  }


  public T remove(T entity){
    int[] cell=entityToCellMap.get(entity);
    // An entity not stored here yields null with no error; otherwise the work goes through
    // removeFromCell, so all its hooks and statistics apply.
    if(cell==null) return null;
    return removeFromCell(cell[0], cell[1], cell[2]);
  }

  @SuppressWarnings("unchecked")
  public T getRandom() {
    if (size() == 0)
      return null;
    // The index comes from uniform_discr(size() - 1), and getByIndex maps it to an entity in the
    // map's iteration order, not in cell order.
    return (T) getByIndex(uniform_discr(size() - 1));
  }


  public String toString(){
    String s=getFullName()+": NetworkStorage\n";
    s+=Messages.get(Messages.NETSTORAGE_TOSTR_POSITIONS_ROW)+npositions+"\n";
    s+=Messages.get(Messages.NETSTORAGE_TOSTR_LEVELS)+nlevels+"\n";
    s+=Messages.get(Messages.TOSTR_CAPACITY)+capacity()+"\n";
    // Utilization appears only when statistics were enabled at startup.
    if(statsUtilization != null)s+=Messages.get(Messages.TOSTR_UTILIZATION)+format(statsUtilization.mean())+"\n";
    s+=Messages.get(Messages.NETSTORAGE_TOSTR_RESERVED_CELLS)+reserved()+"\n";
    s+=Messages.get(Messages.TOSTR_CONTAINS)+size()+Messages.get(Messages.NETSTORAGE_TOSTR_ENTITIES);
    if(size()>0){
      Set<Entity> set = entityToCellMap.keySet();
      int count=0;
      // At most 100 entities are listed, in map iteration order, followed by an ellipsis when more
      // are stored.
      for(Entity e:set){
        s+="  "+e+"\n";
        count++;
        if(count>=100)break;
      }
      if(size()>100)s+="  ...";
    }
    return s;
  }

  public void resetStats(){
    if(statsUtilization!=null) statsUtilization.reset();
  }

  private void updateStats(){
    if(statsUtilization!=null){
      double cap=capacity();
      // Fraction of cells holding entities, with reservations excluded, e.g. 5 of 20 gives 0.25;
      // zero capacity records 0 rather than dividing by zero.
      double utilization=cap == 0 ? 0 : (size()/cap);
      statsUtilization.add(utilization, time());
    }
  }

  /**
   * return object at index in random list for distributions of index
   * or null if index>=size
   */
  @SuppressWarnings("unchecked")
  public T getByIndex(int index) {
    if (index >= size())
      return null;
    Set<Entity> set = entityToCellMap.keySet();
    int i = 0;
    for (Entity e : set) {
      if (i == index)
        return (T) e;
      i++;
    }
    return null;
  }

  /**
   * 
   * @return true if cell is free
   */
  public boolean isFree(int row, int position, int level){
    // Reserved cells are not free, even though get returns null for them.
    if(contents[row][position][level]==null) return true;
    return false;
  }

  /**
   * 
   * @return ShapeRectangle representing location in aisle
   */
  public ShapeRectangle getLocationInAisle(int row, int position){
    // The row is not used: both rows at a position share one central aisle node.
    return locations[1][position];
  }

  /**
   * Create network and collect cell nodes in locations
   */
  private void createInternalNetwork(){
    // Both entries are checked against the aisle before any shape is created.
    if(Network.rectanglesIntersect(aisleShape, entryFront)){
      network.highLightErrorRectangle(aisleShape);
      network.highLightErrorRectangle(entryFront);
      error(Messages.get(Messages.ERROR_NETSTORAGE_AISLE_INTERSECTS_ENTRY_NODE));
    }
    if(Network.rectanglesIntersect(aisleShape, entryBack)){
      network.highLightErrorRectangle(aisleShape);
      network.highLightErrorRectangle(entryBack);
      error(Messages.get(Messages.ERROR_NETSTORAGE_AISLE_INTERSECTS_ENTRY_NODE));
    }

    // Rotating the entry's geometric centre about its x,y origin by the entry's rotation gives the
    // centre as drawn; the values are copied at once because the next rotate call overwrites
    // ptRotated.
    rotate(entryFront.getRotation(),entryFront.getX(),entryFront.getY(), entryFront.getX()+entryFront.getWidth()/2.,entryFront.getY()+entryFront.getHeight()/2.);
    final double xentryfront=ptRotated.getX();
    final double yentryfront=ptRotated.getY();
    rotate(entryBack.getRotation(),entryBack.getX(),entryBack.getY(), entryBack.getX()+entryBack.getWidth()/2.,entryBack.getY()+entryBack.getHeight()/2.);
    final double xentryback=ptRotated.getX();
    final double yentryback=ptRotated.getY();
    final double w=aisleShape.getWidth();
    final double h=aisleShape.getHeight();

    // The aisle axis runs along the longer side through the middle of the shorter one, e.g. x 0, y
    // 0, w 100, h 10 gives ends (0,5) and (100,5).
    final boolean wide=w>=h;
    double xaisle1=(wide? aisleShape.getX(): aisleShape.getX()+w/2.);
    double yaisle1=(wide? aisleShape.getY()+h/2.: aisleShape.getY());
    double xaisle2=(wide? aisleShape.getX()+w: aisleShape.getX()+w/2.);
    double yaisle2=(wide? aisleShape.getY()+h/2.: aisleShape.getY()+h);

    // Top z of the aisle, used as the base height of every 3D shape created below.
    double zaisle=Utils3D.getTopZ(aisleShape);
    final ShapeGroup group=network.networkGroup;
    final boolean is3D=(Object) group instanceof Shape3DGroup;
    final double gx=group.getX();
    final double gy=group.getY();
    Utils3D.getTopZ(group);
    final double  rotation=aisleShape.getRotation();

    // The ends are rotated with the aisle and then shifted by the group origin; the aisle lives in
    // the group's parent (checked in onStartup), while the entries already sit inside the group.
    rotate(rotation,aisleShape.getX(), aisleShape.getY(),xaisle1,yaisle1);
    xaisle1=ptRotated.getX()-gx;
    yaisle1=ptRotated.getY()-gy;
    rotate(rotation,aisleShape.getX(), aisleShape.getY(),xaisle2,yaisle2);
    xaisle2=ptRotated.getX()-gx;
    yaisle2=ptRotated.getY()-gy;

    // Step between cell centres; in the example above with 10 positions, dx is 10 and dy is 0.
    final double dx=(xaisle2-xaisle1)/npositions;
    final double dy=(yaisle2-yaisle1)/npositions;
    // Scaling by 0.999 leaves a small gap between neighbouring cell rectangles spaced one step
    // apart, e.g. 9.99 for a step of 10.
    final double cellwidth=0.999*Math.sqrt(dx*dx+dy*dy);
    // Aisle nodes are squares no larger than 2, or the cell width if that is smaller.
    final double centralnodesize=Math.min(cellwidth,2);

    double d1fx=(xaisle1-xentryfront);
    double d1fy=(yaisle1-yentryfront);
    double d2fx=(xaisle2-xentryfront);
    double d2fy=(yaisle2-yentryfront);
    // Compares squared distances from the front entry to each aisle end, so the front entry
    // becomes the start of the polyline and position 0 sits at its end.
    final boolean frontcloserto1=(d1fx*d1fx+d1fy*d1fy<d2fx*d2fx+d2fy*d2fy);

    final double xentry1=(frontcloserto1? xentryfront:xentryback);
    final double yentry1=(frontcloserto1? yentryfront:yentryback);
    final double xentry2=(frontcloserto1? xentryback:xentryfront);
    final double yentry2=(frontcloserto1? yentryback:yentryfront);    

    // The main polyline has npositions+2 points: entry1 at offset zero, the cell centres, then
    // entry2, all relative to entry1; the 3D z offsets stay zero.
    double[] mainDx=new double[npositions+2];
    double[] mainDy=new double[npositions+2];
    double[] mainDz=(double[]) null;
    if(is3D)mainDz=new double[npositions+2];
    // The first centre is half a step in from end 1, e.g. (5,5) in the example.
    double x=xaisle1+dx/2; 
    double y=yaisle1+dy/2;

    for(int i=1;i<npositions+2-1;i++){
      mainDx[i]=x-xentry1;
      mainDy[i]=y-yentry1;


      ShapeRectangle rectcenter=(is3D? Utils3D.create3DRectangle(zaisle,0d): new ShapeRectangle());
      rectcenter.setSize(centralnodesize,centralnodesize);
      // The node's top-left corner is rotated about the cell centre so the rotated square stays
      // centred on it.
      rotate(rotation, x,y,x-centralnodesize/2,y-centralnodesize/2  );
      rectcenter.setPos(ptRotated.getX(), ptRotated.getY());
      rectcenter.setRotation(rotation); 
      group.add(rectcenter);

      ShapeRectangle rectleft=(is3D? Utils3D.create3DRectangle(zaisle,0d): new ShapeRectangle());
      ShapeRectangle rectright=(is3D? Utils3D.create3DRectangle(zaisle,0d): new ShapeRectangle());
      // Without reversal, loop index i maps to position i-1. Reversed, it maps to npositions-i and
      // the sides swap, so position 0 still faces the front entry; e.g. with 10 positions, i=1
      // fills position 9.
      if(frontcloserto1){
        locations[0][i-1]=rectleft;
        locations[1][i-1]=rectcenter;
        locations[2][i-1]=rectright;
      }else{
        locations[0][npositions-i]=rectright;
        locations[1][npositions-i]=rectcenter;
        locations[2][npositions-i]=rectleft;
      }

      double[] crossDx=new double[3];
      double[] crossDy=new double[3];
      double p0x, p0y, p1x, p1y, p2x,p2y;

      // For a wide aisle, rectleft touches the upper long edge and rectright the lower one. The
      // cross runs from 2 units beyond one edge, through the centre, to 2 units beyond the other,
      // linking both cells to the aisle node.
      if(wide){
        rectleft.setSize(cellwidth, positionDepth);
        rectright.setSize(cellwidth, positionDepth);
        rotate(rotation, x,y,x- cellwidth/2,y-positionDepth-h/2);
        rectleft.setPos(ptRotated.getX(), ptRotated.getY());
        rotate(rotation, x,y,x- cellwidth/2,y+h/2);
        rectright.setPos(ptRotated.getX(), ptRotated.getY());
        p0x=x; p0y=y-h/2-2; p1x=p0x+0;  p1y=p0y+h/2+2;  p2x=p0x+0;  p2y=p0y+h+4; 
      }
      else{
        // For a tall aisle, rectleft is placed on the +x side and rectright on the -x side, and
        // the cross runs horizontally through the centre.
        rectleft.setSize(positionDepth,cellwidth);
        rectright.setSize(positionDepth,cellwidth);
        rotate(rotation, x,y,x+w/2, y-cellwidth/2);
        rectleft.setPos(ptRotated.getX(), ptRotated.getY());
        rotate(rotation, x,y,x-positionDepth-w/2,y-cellwidth/2);
        rectright.setPos(ptRotated.getX(), ptRotated.getY());
        p0x=x+w/2+2; p0y=y; p1x=p0x-w/2-2;  p1y=p0y+0;  p2x=p0x-w-4;  p2y=p0y+0; 
      }
      rectleft.setRotation(rotation);
      rectright.setRotation(rotation);
      // The cross's first point becomes its origin, and the other two points are stored as offsets
      // from it, as the polyline constructors expect.
      rotate(rotation, x,y,p0x,p0y);  double crossX=ptRotated.getX();  double crossY=ptRotated.getY();
      rotate(rotation, x,y,p1x,p1y);  crossDx[1]=ptRotated.getX()-crossX; crossDy[1]=ptRotated.getY()-crossY;
      rotate(rotation, x,y,p2x,p2y);  crossDx[2]=ptRotated.getX()-crossX; crossDy[2]=ptRotated.getY()-crossY;


      group.add(rectleft);
      group.add(rectright);   
      group.add(is3D? 
              Utils3D.create3DPolyLine(true, crossX, crossY, zaisle, UtilitiesColor.black, null, 3, crossDx, crossDy, CROSS_POLY_DZ, false, 0d, 1d, 0)
              :new ShapePolyLine(true, crossX, crossY,  UtilitiesColor.black, null, 3, crossDx, crossDy,false, 1d, 0));

      x+=dx;
      y+=dy;
    }
    // The final point is the far entry's centre, relative to entry1.
    mainDx[npositions+2-1]=xentry2-xentry1;
    mainDy[npositions+2-1]=yentry2-yentry1;
    group.add(is3D?
            Utils3D.create3DPolyLine(true, xentry1, yentry1, zaisle, UtilitiesColor.black, null, npositions+2, mainDx, mainDy, mainDz, false, 0d, 1d, 0)
            : new ShapePolyLine(true, xentry1, yentry1,  UtilitiesColor.black, null, npositions+2, mainDx, mainDy, false, 1d, 0));
  }


    /**
     * Fixed fonts and colours of the icon shapes, returned by the getShape* methods below.
     */
    static final Font _textSize_Font = new Font("SansSerif", Font.PLAIN, 8);
    static final Font _textSlash_Font = _textSize_Font;
    static final Font _textCapacity_Font = _textSize_Font;
    static final Color _line_LineColor = new Color(-14990678, true);
    static final Color _line1_LineColor = new Color(-14990678, true);
    static final Color _line2_LineColor = new Color(-14990678, true);
    static final Color _line3_LineColor = new Color(-14990678, true);
    static final Color _line4_LineColor = new Color(-14990678, true);
    static final Color _rectangle_LineColor = new Color(-14990678, true);
    static final Color _rectangle1_LineColor = new Color(-14990678, true);
    static final Color _rectangle2_LineColor = new Color(-14990678, true);
    static final Color _rectangle3_LineColor = new Color(-14990678, true);
    static final Color _rectangle4_LineColor = new Color(-14990678, true);
    static final Color _rectangle5_LineColor = new Color(-14990678, true);
    static final Color _rectangle6_LineColor = new Color(-14990678, true);
    static final Color _rectangle7_LineColor = new Color(-14990678, true);
    /**
     * Shape ids used by every switch below; the icon group created in create() lists ids 1 through
     * 17.
     */
    static final int line = 1;
    static final int line1 = 2;
    static final int line2 = 3;
    static final int line3 = 4;
    static final int line4 = 5;
    static final int rectangle = 6;
    static final int rectangle1 = 7;
    static final int rectangle2 = 8;
    static final int rectangle3 = 9;
    static final int rectangle4 = 10;
    static final int rectangle5 = 11;
    static final int rectangle6 = 12;
    static final int rectangle7 = 13;
    static final int textSize = 14;
    static final int textSlash = 15;
    static final int textCapacity = 16;
    static final int clickSensitiveArea = 17;
    /**
     * Ids recognised by getPersistentShape for the presentation group and the icon group.
     */
    static final int _presentation = 0;
    static final int _icon = -1;
  ShapeTopLevelPresentationGroup presentation;
  ShapeGroup icon;

    /**
     * A click on the click-sensitive area is consumed; all other shapes defer to the superclass.
     */
    public boolean onShapeClick(int _shape, int  index, double _clickX, double _clickY ) {
      switch (_shape) {
            case clickSensitiveArea:
                return true;
      }
      return super.onShapeClick( _shape, index, _clickX, _clickY);
    }

    public String getNameOfShape(int _shape) {
      switch (_shape) {
            case line:
                return "line";

            case line1:
                return "line1";

            case line2:
                return "line2";

            case line3:
                return "line3";

            case line4:
                return "line4";

            case rectangle:
                return "rectangle";

            case rectangle1:
                return "rectangle1";

            case rectangle2:
                return "rectangle2";

            case rectangle3:
                return "rectangle3";

            case rectangle4:
                return "rectangle4";

            case rectangle5:
                return "rectangle5";

            case rectangle6:
                return "rectangle6";

            case rectangle7:
                return "rectangle7";

            case textSize:
                return "textSize";

            case textSlash:
                return "textSlash";

            case textCapacity:
                return "textCapacity";

            case clickSensitiveArea:
                return "clickSensitiveArea";
      }
        return super.getNameOfShape(_shape);
    }

    /**
     * The five lines share one type code, the eight rectangles another, the three texts a third,
     * and the click area a fourth.
     */
    public int getShapeType(int _shape) {
      switch (_shape) {
            case line:
                return 2;

            case line1:
                return 2;

            case line2:
                return 2;

            case line3:
                return 2;

            case line4:
                return 2;

            case rectangle:
                return 6;

            case rectangle1:
                return 6;

            case rectangle2:
                return 6;

            case rectangle3:
                return 6;

            case rectangle4:
                return 6;

            case rectangle5:
                return 6;

            case rectangle6:
                return 6;

            case rectangle7:
                return 6;

            case textSize:
                return 9;

            case textSlash:
                return 9;

            case textCapacity:
                return 9;

            case clickSensitiveArea:
                return 7;
      }
        return super.getShapeType(_shape);
    }

    /**
     * The icon is drawn at fixed coordinates: five lines starting 6 apart from x 50 to 74, eight
     * small rectangles in two rows, and the texts at y 33.
     */
    public double getShapeX(int _shape, int _entityIndex) {
      switch (_shape) {
            case line:
                return 50.0;

            case line1:
                return 56.0;

            case line2:
                return 62.0;

            case line3:
                return 68.0;

            case line4:
                return 74.0;

            case rectangle:
                return 54.0;

            case rectangle1:
                return 60.0;

            case rectangle2:
                return 66.0;

            case rectangle3:
                return 72.0;

            case rectangle4:
                return 66.0;

            case rectangle5:
                return 72.0;

            case rectangle6:
                return 60.0;

            case rectangle7:
                return 54.0;

            case textSize:
                return 62.0;

            case textSlash:
                return 65.0;

            case textCapacity:
                return 68.0;

            case clickSensitiveArea:
                return 50.0;
      }
        return super.getShapeX(_shape, _entityIndex);
    }

    public double getShapeY(int _shape, int _entityIndex) {
      switch (_shape) {
            case line:
                return 50.0;

            case line1:
                return 47.0;

            case line2:
                return 47.0;

            case line3:
                return 47.0;

            case line4:
                return 47.0;

            case rectangle:
                return 53.0;

            case rectangle1:
                return 53.0;

            case rectangle2:
                return 53.0;

            case rectangle3:
                return 53.0;

            case rectangle4:
                return 43.0;

            case rectangle5:
                return 43.0;

            case rectangle6:
                return 43.0;

            case rectangle7:
                return 43.0;

            case textSize:
                return 33.0;

            case textSlash:
                return 33.0;

            case textCapacity:
                return 33.0;

            case clickSensitiveArea:
                return 42.0;
      }
        return super.getShapeY(_shape, _entityIndex);
    }

    public Color getShapeLineColor(int _shape, int _entityIndex) {
      switch (_shape) {
            case line:
                return _line_LineColor;

            case line1:
                return _line1_LineColor;

            case line2:
                return _line2_LineColor;

            case line3:
                return _line3_LineColor;

            case line4:
                return _line4_LineColor;

            case rectangle:
                return _rectangle_LineColor;

            case rectangle1:
                return _rectangle1_LineColor;

            case rectangle2:
                return _rectangle2_LineColor;

            case rectangle3:
                return _rectangle3_LineColor;

            case rectangle4:
                return _rectangle4_LineColor;

            case rectangle5:
                return _rectangle5_LineColor;

            case rectangle6:
                return _rectangle6_LineColor;

            case rectangle7:
                return _rectangle7_LineColor;

            case clickSensitiveArea:
                return null;
      }
        return super.getShapeLineColor(_shape, _entityIndex);
    }

    public Color getShapeFillColor(int _shape, int _entityIndex) {
      switch (_shape) {
            case rectangle:
                return UtilitiesColor.lightSkyBlue;

            case rectangle1:
                return UtilitiesColor.lightSkyBlue;

            case rectangle2:
                return UtilitiesColor.lightSkyBlue;

            case rectangle3:
                return UtilitiesColor.lightSkyBlue;

            case rectangle4:
                return UtilitiesColor.lightSkyBlue;

            case rectangle5:
                return UtilitiesColor.lightSkyBlue;

            case rectangle6:
                return UtilitiesColor.lightSkyBlue;

            case rectangle7:
                return UtilitiesColor.lightSkyBlue;

            case textSize:
                return UtilitiesColor.green;

            case textSlash:
                return UtilitiesColor.black;

            case textCapacity:
                return UtilitiesColor.saddleBrown;

            case clickSensitiveArea:
                return null;
      }
        return super.getShapeFillColor(_shape, _entityIndex);
    }


    public int getShapeLineStyle(int _shape, int _entityIndex) {
      switch (_shape) {
            case line:
                return 0;

            case line1:
                return 0;

            case line2:
                return 0;

            case line3:
                return 0;

            case line4:
                return 0;

            case rectangle:
                return 0;

            case rectangle1:
                return 0;

            case rectangle2:
                return 0;

            case rectangle3:
                return 0;

            case rectangle4:
                return 0;

            case rectangle5:
                return 0;

            case rectangle6:
                return 0;

            case rectangle7:
                return 0;

            case clickSensitiveArea:
                return 0;
      }
        return super.getShapeLineStyle(_shape, _entityIndex);
    }


    public double getShapeLineDx(int _shape, int _entityIndex) {
      switch (_shape) {
            case line:
                return 30.0;

            case line1:
                return 0.0;

            case line2:
                return 0.0;

            case line3:
                return 0.0;

            case line4:
                return 0.0;
      }
        return super.getShapeLineDx(_shape, _entityIndex);
    }


    public double getShapeLineDy(int _shape, int _entityIndex) {
      switch (_shape) {
            case line:
                return 0.0;

            case line1:
                return 6.0;

            case line2:
                return 6.0;

            case line3:
                return 6.0;

            case line4:
                return 6.0;
      }
        return super.getShapeLineDy(_shape, _entityIndex);
    }


    public double getShapeWidth(int _shape, int _entityIndex) {
      switch (_shape) {
            case rectangle:
                return 4.0;

            case rectangle1:
                return 4.0;

            case rectangle2:
                return 4.0;

            case rectangle3:
                return 4.0;

            case rectangle4:
                return 4.0;

            case rectangle5:
                return 4.0;

            case rectangle6:
                return 4.0;

            case rectangle7:
                return 4.0;

            case clickSensitiveArea:
                return 30.0;
      }
        return super.getShapeWidth(_shape, _entityIndex);
    }


    public double getShapeHeight(int _shape, int _entityIndex) {
      switch (_shape) {
            case rectangle:
                return 4.0;

            case rectangle1:
                return 4.0;

            case rectangle2:
                return 4.0;

            case rectangle3:
                return 4.0;

            case rectangle4:
                return 4.0;

            case rectangle5:
                return 4.0;

            case rectangle6:
                return 4.0;

            case rectangle7:
                return 4.0;

            case clickSensitiveArea:
                return 16.0;
      }
        return super.getShapeHeight(_shape, _entityIndex);
    }


    public double getShapeRadiusX(int _shape, int _entityIndex) {
      switch (_shape) {
            case clickSensitiveArea:
                return 5.0;
      }
        return super.getShapeRadiusX(_shape, _entityIndex);
    }


    public double getShapeRadiusY(int _shape, int _entityIndex) {
      switch (_shape) {
            case clickSensitiveArea:
                return 5.0;
      }
        return super.getShapeRadiusY(_shape, _entityIndex);
    }

    public Object getShapeText(int _shape, int _entityIndex) {
      switch (_shape) {
            case textSize:
                // With reservations, the count text shows them in brackets, e.g. 7 stored and 2
                // reserved gives "7 [2]"; otherwise it shows the plain size.
                return (nreserved>0?size()+" ["+nreserved+"]":size());

            case textSlash:
                return "/";

            case textCapacity:
                // Shown to the right of the slash, so the icon reads, e.g., "7 [2] / 20".
                return capacity();
      }
        return super.getShapeText(_shape, _entityIndex);
    }

    public Font getShapeFont(int _shape, int _entityIndex) {
      switch (_shape) {
            case textSize:
                return _textSize_Font;

            case textSlash:
                return _textSlash_Font;

            case textCapacity:
                return _textCapacity_Font;
      }
        return super.getShapeFont(_shape, _entityIndex);
    }

    /**
     * The three texts use different alignment codes and sit at x 62, 65 and 68 around the slash.
     */
    public int getShapeTextAlignment(int _shape, int _entityIndex) {
      switch (_shape) {
            case textSize:
                return 2;

            case textSlash:
                return 1;

            case textCapacity:
                return 0;
      }
        return super.getShapeTextAlignment(_shape, _entityIndex);
    }

    public Object getPersistentShape(int _shape) {
      switch (_shape) {
            // The icon and presentation groups are returned for their ids; any other id yields
            // null, not the superclass result.
            case _icon:
            return icon;

            case _presentation:
            return presentation;
      }
        return null;
    }

    private void drawModelElements_Parameters_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly){
        if (!_publicOnly) {
            // The drawMode parameter is drawn at (350,500) only when non-public elements are
            // requested.
            drawParameter(_panel, _g, 350, 500, 10, 0, "drawMode", drawMode, 0);
        }
    }


    public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly) {
        drawModelElements_Parameters_xjal(_panel, _g, _publicOnly);
    }

    private boolean onClickModelAt_Parameters_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly){
        // A click near the drawMode parameter's spot opens an inspect window for it.
        if (!_publicOnly && modelElementContains(_x, _y, 350., 500.)) {
            _panel.addInspect(350., 500., this, "drawMode");
            return true;
        }
        return false;
    }

    public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
        if (onClickModelAt_Parameters_xjal(_panel, _x, _y, _clickCount, _publicOnly)) return true;
        return false;
    }


  public NetworkStorage(Engine engine, ActiveObject root, ActiveObjectCollection<? extends NetworkStorage> populationCollection) {
    super(engine, root, populationCollection);
  }

  public void create()   {
    // Must run first: the cell arrays take their sizes from npositions and nlevels as they stand
    // at create time.
    setupPlainVariables_xjal();  // setup plain members of this agent/experiment
    this.presentation = new ShapeTopLevelPresentationGroup(this, true, 0.0, 0.0, 0.0, 0.0, new Object[]{  });
    // The icon group holds shape ids 1 through 17, matching the constants above.
    this.icon = new ShapeGroup(this, true, 0.0, 0.0, 0.0, new Object[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 });
    assignInitialConditions_xjal();
    onCreate();
  }

  public void start() { 
    onStartup();
  }

  
  /**
   * @category startup
   * Checks the settings, builds the internal network of the storage
   *  and optionally refreshes the network.
   */
  @Override
  public void onStartup() {
    super.onStartup();
    
    if(aisleShape==null) 
      error(Messages.get(Messages.ERROR_NETSTORAGE_NO_AISLE));
    // The aisle shape is hidden here but still drives the layout built below.
    if(hideAisleShape) 
      aisleShape.setVisible(false);

    if(network==null)
     error(Messages.get(Messages.ERROR_NETWORK_NOT_DEFINED));
    ShapeGroup group=network.networkGroup;
    if(group==null){
      error(Messages.format(Messages.ERROR_NETENTER_NO_NETGROUP, network.getName()));
    }
    // Each entry must be a direct member of the network group, while the aisle must belong to the
    // group's parent; createInternalNetwork relies on this when it converts aisle coordinates.
    if( entryFront.getGroup()!=group)
      error(Messages.format(Messages.ERROR_NETSTORAGE_ENTRY1_NOT_IN_GROUP, entryFront.getName()));
    if( entryBack.getGroup()!=group)
      error(Messages.format(Messages.ERROR_NETSTORAGE_ENTRY2_NOT_IN_GROUP, entryBack.getName()));
    if( aisleShape.getGroup()!=group.getGroup())
      error(Messages.format(Messages.ERROR_NETSTORAGE_AISLE_NOT_IN_GROUP, aisleShape.getName()));

    // Checked after the arrays were sized in create, but before any shapes are built.
    if(npositions<1)
      error(Messages.get(Messages.ERROR_NETSTORAGE_NO_POSITIONS));

    createInternalNetwork();
    // The refresh runs only after createInternalNetwork has added the new shapes to the group.
    if(refreshNetwork)network.refreshNetwork();
    if(enableStats){
      // Statistics are created only here, and the first sample is taken at once at the current
      // utilization.
      statsUtilization=new StatisticsContinuous();
      updateStats();
    }
  }

  public void setupPlainVariables_xjal(){
    // Row count is fixed at 2; levels form the innermost dimension.
    contents=new Entity[2][npositions][nlevels];
    // Three sides: row 0 cells, aisle nodes and row 1 cells.
    locations=new ShapeRectangle[3][npositions];
    entityToCellMap= new HashMap<>();
  }

  /**
   * A single transform is shared by all rotate calls; each call rotates by angle and then back by
   * -angle around the same centre, undoing its own rotation.
   */
  private AffineTransform xform=new AffineTransform();
  /**
   * Reused result point: each rotate call overwrites it, so callers copy x and y before calling
   * again.
   */
  private Point2D.Double  ptRotated=new Point2D.Double();
  /**
   * Rotates (x,y) by angle radians about (xcenter,ycenter); e.g. angle pi/2 about the origin turns
   * (1,0) into (0,1).
   */
  private Point2D.Double rotate(double angle, double xcenter, double ycenter, double x, double y){
    ptRotated.setLocation(x, y);
    xform.rotate(angle, xcenter, ycenter);
    xform.transform(ptRotated, ptRotated);
    xform.rotate(-angle, xcenter, ycenter);
    return ptRotated;
  }


  /**
   * Values of drawMode: how a stored entity is offset relative to its cell rectangle
   */
  public static final int DRAW_DEFAULT=0;
  /**
   * In put, any non-default mode other than this one is handled as centred.
   */
  public static final int DRAW_TOPLEFT=1;
  public static final int DRAW_CENTER=2;
  private static final long serialVersionUID = 1208836578441L;

  private void writeObject(ObjectOutputStream _stream) throws IOException {
    // Default field data is written first, then writeCustomData adds the rest.
    _stream.defaultWriteObject();
    writeCustomData(_stream);
  }

  private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException {
    _stream.defaultReadObject();
    // Reading mirrors writing: default fields first, then finishReadObject_xjal completes the
    // object for this class.
    finishReadObject_xjal(_stream, NetworkStorage.class);
  }
}
