/*
 * Keeps a pool of resource units on a network and hands them to entities. onStartup registers the
 * port and calls generateUnits, which checks the network and home shapes and creates the first
 * units at a home node or at points of a home path. Units sit in an idle list and a busy list;
 * grant moves them from idle to busy, and takeUnitBack moves them back or discards them if
 * capacity has dropped. Capacity can be fixed, taken from the home shape, or follow a table or
 * schedule. For a table or schedule, calcCapacityChange reads the value and re-arms the
 * changeCapacity timeout for the next change, and set_capacity adds or removes idle units. The
 * rest supplies icon drawing data, parameter setters with change hooks, and serialization support.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.Schedule;
import com.xj.anylogic.engine.TableFunction;
import com.xj.anylogic.engine.analysis.StatisticsContinuous;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.Shape3DGroup;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * T is the concrete unit class; newUnit's result is cast to T, so an override must return an
 * instance of T.
 */
public class NetworkResourcePool<T extends ResourceUnit> extends ActiveObject {

	// <editor-fold defaultstate="collapsed" desc="Parameters of NetworkResourcePool">
	// 1 - moving, 0 - not moving
	public int type;

	// Definition of the capacity; select a method how capacity is specified
	public int capacityDefinitionType;

	// Capacity (number of units in the pool)
	public int capacity;

	/**
	 * Read only when capacityDefinitionType is CAPACITY_SCHEDULE: getValue gives the capacity and
	 * getTimeOfNextValue gives when to check again.
	 */
	public Schedule<Integer> capacitySchedule;

	/**
	 * Read only for CAPACITY_SCHEDULE_ON_OFF: true maps to capacityOnValue(), false to zero units.
	 */
	public Schedule<Boolean> capacityScheduleOnOff;

	/**
	 * Capacity used while the on/off schedule is on; it returns 1 here and can be overridden to
	 * give a larger pool.
	 */
	public int capacityOnValue(){
		return 1;
	}

	// Capacity table [time]
	public TableFunction capacityTable;

	// speed (>0)
	public double speed ;
	
	/**
	 * Factory called by createUnit for every new unit, at startup and whenever capacity grows.
	 */
	public ResourceUnit newUnit(){
		return new ResourceUnit();
	}

	/**
	 * Hook run at the very end of createUnit, after the unit has its shapes, home position and
	 * network and is visible.
	 */
	public void onNewUnit(T unit){}

	/**
	 * Hook run in grant after the unit is marked busy and attached to the agent.
	 */
	public void onSeize(T unit, Entity agent){}

	/**
	 * Hook run in takeUnitBack when an agent releases the unit; it runs before the capacity check,
	 * so it may lower capacity and cause this unit to be discarded.
	 */
	public void onRelease(T unit, Entity agent){}

	/**
	 * Hook run in takeUnitBack instead of onRelease when no agent is given.
	 */
	public void onReturnHome(T unit){}

	/**
	 * Template shape for idle units; null leaves the unit without an idle shape.
	 */
	public Shape idleUnitShape(T unit){
		return null;
	}

	/**
	 * Template shape for busy units, passed to setOtherShape; null leaves it unset.
	 */
	public Shape busyUnitShape(T unit){
		return null;
	}

	// If true, unit shapes are cloned for each unit; otherwise, the same shapes are used for all units
	public boolean uniqueShape;

	// Enables turning units to the direction of motion during travel
	public boolean enableRotation;

	// Enables turning units up and down depending on slope of motion
	public boolean enableVerticalRotation;

	// How the home positions of units are specified: home node or home path
	public int homeShapeType;

	/**
	 * Used when homeShapeType is HOME_NODE; generateUnits requires it to belong to the network's
	 * group.
	 */
	public ShapeRectangle homeNode;

	/**
	 * Used when homeShapeType is HOME_PATH; it must not be in the network's group, and each point
	 * it uses must lie inside some node rectangle.
	 */
	public ShapePolyLine homePath;

	// If true, utilization statistics of the resource pool is collected
	public boolean enableStats;

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Custom code of Part of NetworkResourcePool">
	public static final int CAPACITY_DIRECT=0;
	/**
	 * Capacity equals the home path's point count, or 1 for a home node.
	 */
	public static final int CAPACITY_HOME_SHAPE=1;
	public static final int CAPACITY_TABLE=2;
	public static final int HOME_NODE=0;
	public static final int HOME_PATH=1;
	/**
	 * Values of capacityDefinitionType and homeShapeType share this list, so each switch must
	 * compare against the right group.
	 */
	public static final int CAPACITY_SCHEDULE=3;
	public static final int CAPACITY_SCHEDULE_ON_OFF=4;

	/**
	 * FIFO order: grant takes from the front and returns go to the back, so the unit idle the
	 * longest is seized first.
	 */
	LinkedList<T> idleUnits=new LinkedList<T>();
	LinkedList<T> busyUnits=new LinkedList<T>();
	/**
	 * Every live unit in creation order; getUnit indexes it, and removing a unit shifts the
	 * indices of later ones.
	 */
	private ArrayList<T> allUnits=new ArrayList<T>();

	/**
	 * Stays null unless enableStats is true at startup; every statistics method checks for null
	 * first.
	 */
	public StatisticsContinuous statsUtilization;
	int reserved;

	/**
	 * Lists at most 100 idle and 100 busy units; with 150 idle units the first 100 are printed
	 * followed by "...".
	 */
	public String toString() {
		String s=getFullName()+": ResourcePool\n";
		s+= Messages.get(Messages.TOSTR_CAPACITY) + format(capacity)+"\n";
		if (statsUtilization != null){
			s+= Messages.get(Messages.TOSTR_UTILIZATION)+ format(statsUtilization.mean())+"\n";
		}
		s+= Messages.get(Messages.TOSTR_IDLE) + format(idle())+"\n";
		int count=0;
		for (ResourceUnit u: idleUnits){
			s += "  " + u+"\n";
			if (++count>=100) break;
		}
		if (idle()>100) s += "  ...\n";
		s+= Messages.get(Messages.TOSTR_BUSY) + format(busy())+"\n";
		count=0;
		for (ResourceUnit u: busyUnits){
			s += "  " + u+"\n";
			if(++count>=100) break;
		}
		if (busy()>100) s += "  ...";
		return s;
	}

	public int idle(){
		return idleUnits.size();
	}

	/**
	 * Clears the pool's utilization statistic, if any, and each unit's own statistics.
	 */
	public void resetStats(){
		if (statsUtilization!=null)
			statsUtilization.reset();
		for (ResourceUnit unit: allUnits){
			unit.resetStats();
		}
	}


	public int busy(){
		return busyUnits.size();
	}

	/**
	 * Records the busy fraction at the current time; 3 busy and 1 idle give 0.75, and an empty
	 * pool records 0 instead of dividing by zero.
	 */
	void updateStats(){
		if (statsUtilization!=null){
			double total=idle()+busy();
			double utilization=(total==0)?0:busy()/total; 
			statsUtilization.add(utilization, time());
		}
	}

	/**
	 * Called once from onStartup; the checks run before any unit is created, in this order:
	 * network, capacity sign, home shape, network group, and home shape placement.
	 */
	private void generateUnits(){
		Network network = (Network)port.getNetwork();
		if (network==null){
			error(Messages.get(Messages.ERROR_NETWORK_NOT_DEFINED));
		}
		// The network is initialized here, before the node lookups that createUnit does.
		network.initialize();
		if (capacity <0){
			error(Messages.get(Messages.ERROR_CAPACITY_NEGATIVE));	
		}
		if (homeShapeType==HOME_NODE && homeNode==null){
			error(Messages.get(Messages.ERROR_NETRESPOOL_NO_HOME));
		}
		if (homeShapeType==HOME_PATH && homePath==null){
			error(Messages.get(Messages.ERROR_NETRESPOOL_NO_HOME));
		}
		if (network.networkGroup==null){
			error(Messages.format(Messages.ERROR_NETENTER_NO_NETGROUP, network.getName()));
		}
		if (homeShapeType==HOME_NODE && homeNode.getGroup()!=network.networkGroup){
			network.highLightErrorRectangle(homeNode);
			error(Messages.format(Messages.ERROR_NETRESPOOL_HOME_NOT_IN_GROUP, homeNode.getName(),network.networkGroup.getName()));
		}

		// Unlike the home node, a home path must lie outside the network group; its points are
		// matched to node rectangles instead.
		if (homeShapeType==HOME_PATH && homePath.getGroup()==network.networkGroup){
			int[] indices=new int[1];
			network.highLightErrorShape(homePath,indices);
			error(Messages.format(Messages.ERROR_NETRESPOOL_HOMEPATH_IN_GROUP, homePath.getName(),network.networkGroup.getName()));
		}

		if (network.hideNetwork && homeShapeType==HOME_PATH){
			homePath.setVisible(false);
		}

		// For every mode except CAPACITY_DIRECT the capacity field is overwritten, e.g.
		// CAPACITY_HOME_SHAPE with a five-point path gives 5 units.
		switch (capacityDefinitionType) {
			case CAPACITY_DIRECT:
				break;
			case CAPACITY_HOME_SHAPE:
			case CAPACITY_TABLE:
			case CAPACITY_SCHEDULE:
			case CAPACITY_SCHEDULE_ON_OFF:
				// For table and schedule modes this call also arms changeCapacity for the next
				// change time.
				capacity=calcCapacityChange(); // initialize changeCapacity.timeout
				break;
			default:
				error("Invalid capacity definition type: "+capacityDefinitionType);
		}

		// The loop index selects the home path point for each unit.
		for (int i=0; i<capacity; i++){	
			createUnit(network,i);
		}
	}
	
	/**
	 * Precondition: n must not exceed idle(), because removeFirst on an empty LinkedList throws
	 * NoSuchElementException.
	 */
	void grant(Entity agent,int n){
		for (int i=0; i<n; i++){
			T unit = idleUnits.removeFirst();
			busyUnits.addLast(unit);
			agent.addNetworkResourceUnit(unit);
			unit.setBusy(true);
			onSeize(unit,agent);
			if (type==Network.RESOURCE_MOVING){
				// A seized moving unit is dropped from the network's not-at-home set.
				port.getNetwork().unitsNotAtHome.remove(unit);
			}
		}
		updateStats();
	}

	/**
	 * The unit is taken out of busyUnits before the capacity check, so the check adds 1 for it.
	 */
	void takeUnitBack(Entity agent,ResourceUnit _unit, boolean movingGoHome){
		@SuppressWarnings("unchecked") T unit = (T)_unit;
		busyUnits.remove(unit);
		unit.setBusy(false);
		if (agent!=null){
			onRelease(unit,agent);
		} else {
			onReturnHome(unit);
		}

		//note: the capacity might be decreased in the code onRelease - this is ok
		if (capacity >= idleUnits.size()+busyUnits.size()+1){
			idleUnits.addLast(unit);
			// Only a moving unit that should go home and is not already at its home location is
			// added to the network's not-at-home set.
			if (type==Network.RESOURCE_MOVING && movingGoHome && (unit.getNetworkLocation()!=unit.getNetworkHomeLocation())){
				port.getNetwork().unitsNotAtHome.add(unit);
			} 
		} else {
			// A surplus unit leaves allUnits and is hidden and removed from the network.
			allUnits.remove(unit);
			port.getNetwork().setItemVisible(unit,false);
			port.getNetwork().removeItem(unit);
		}
		updateStats();
	}


	/**
	 * The unit is added to idleUnits and allUnits before it is placed, so it is already counted
	 * while the shapes and position are set.
	 */
	private void createUnit(Network network,int index){
		T unit=(T)newUnit();
		unit.setResourcePool(this);
		idleUnits.addLast(unit);
		allUnits.add(unit);

		ShapeRectangle home;
		// initial position
		double x=Double.POSITIVE_INFINITY, y=Double.POSITIVE_INFINITY, z=Double.POSITIVE_INFINITY;

		// With a home node, x, y and z stay at positive infinity and are passed to
		// setNetworkHomePosition as they are.
		if (homeShapeType==HOME_NODE){
			home=homeNode;

		}else{
			// Units go round the path points: with 4 points, index 5 uses point 1.
			index=index%homePath.getNPoints();
			// position at the point of the path
			x=homePath.getX()+homePath.getPointDx(index)-network.networkGroup.getX();
			y=homePath.getY()+homePath.getPointDy(index)-network.networkGroup.getY();

			home=network.findNodeRectangleContainingPoint(x, y);

			if (home==null){
				network.highLightErrorShape(homePath,new int[]{index});
				error(Messages.format(Messages.ERROR_NETRESPOOL_PATH_NOT_IN_NODE, homePath.getName()));
			}
			// The z coordinate comes from the 3D path point only when both the path and the
			// network group are 3D; otherwise it is the top of the home node rectangle.
			if (this.homePath instanceof Path3D && (((Object)network.networkGroup) instanceof Shape3DGroup)){
				z=Utils3D.getTopZ(homePath)+((Path3D)homePath).getPointDz(index)-((Shape3DGroup)(Object)(network.networkGroup)).getZ();
			} else {
				z=Utils3D.getTopZ(home);
			}

		}
		if (type==Network.RESOURCE_STATIC) {
			// make transparent; so that its presentation won't cover the home node; if it is not moving
			unit.setColor(UtilitiesColor.transparent); 
		}
		Shape idleShape=idleUnitShape(unit);
		if (idleShape!=null){
			// With uniqueShape the template is taken out of its group and cloned for this unit;
			// without it, all units share the same shape object.
			if (uniqueShape){
				Utils.removeFromGroup(idleShape);
				idleShape=idleShape.clone();
			}
			unit.setShape(idleShape);
		}
		Shape busyShape=busyUnitShape(unit);
		if (busyShape!=null){
			if (uniqueShape){
				Utils.removeFromGroup(busyShape);
				busyShape=busyShape.clone();
			}
			unit.setOtherShape(busyShape);
		}
		// The network and home node are set before the home position and speed; the unit is added
		// to the network and made visible before onNewUnit runs.
		unit.setNetwork(network,home);
		unit.setNetworkHomePosition(x, y, z);
		if (type==Network.RESOURCE_MOVING) {
			// Only moving units get a speed.
			unit.setNetworkSpeed(speed);
		}
		unit.enableRotation(enableRotation,enableVerticalRotation);
		network.addItem(unit);
		network.setItemVisible(unit, true);
		onNewUnit(unit);
	}
	
	/**
	 * Indexes allUnits; an index outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public T getUnit(int index){
		return allUnits.get(index);
	}

	/**
	 * Returns the capacity for the current mode. The table and schedule branches also restart
	 * changeCapacity at the next change time; HOME_SHAPE and DIRECT return at once and leave the
	 * timer alone.
	 */
	int calcCapacityChange(){
		int res;
		double nextTime;
		switch (capacityDefinitionType) {
			case CAPACITY_TABLE:
				// The table value is cast to int, so 4.7 becomes 4 units.
				res=(int)capacityTable.get(time());
				nextTime=capacityTable.getNextArgument(time());
				break;
			case CAPACITY_SCHEDULE:
				res=(Integer) capacitySchedule.getValue();
				nextTime=capacitySchedule.getTimeOfNextValue();
				break;
			case CAPACITY_SCHEDULE_ON_OFF:
				res=capacityScheduleOnOff.getValue()?capacityOnValue():0;
				nextTime=capacityScheduleOnOff.getTimeOfNextValue();
				break;
			case CAPACITY_HOME_SHAPE:
				return (homeShapeType==HOME_PATH)?homePath.getNPoints():1;
			case CAPACITY_DIRECT:
			default:
				return capacity;
		}
		changeCapacity.restartTo(nextTime);
		return res;
	}
	
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Code used to draw the Shape parts of NetworkResourcePool">
	static final Font _textAvailable_Font = new Font("SansSerif", Font.PLAIN, 8);
	/**
	 * Fixed drawing constants for the pool's icon; the int constants below are shape IDs used by
	 * the getShape* switches.
	 */
	static final Color _oval_FillColor = new Color(0xFF1B42AA, true);
	static final Color _oval1_FillColor = new Color(0xFF1B42AA, true);
	static final Color _oval2_FillColor = new Color(0xFF1B42AA, true);
	static final Color _polyline_LineColor = new Color(0xFF1B42AA, true);
	static final Color _polyline1_LineColor = new Color(0xFF1B42AA, true);
	static final Color _polyline2_LineColor = new Color(0xFF1B42AA, true);
	static final int roundRect = 1;
	static final int textAvailable = 2;
	static final int clickSensitiveArea = 3;
	static final int polyline = 4;
	static final int polyline1 = 5;
	static final int oval = 6;
	static final int oval1 = 7;
	static final int oval2 = 8;
	static final int polyline2 = 9;
	static final int presentation = 0;
	/**
	 * Members of the icon group: shape IDs 1 to 9.
	 */
	static final int [] _icon_content = {1, 2, 3, 4, 5, 6, 7, 8, 9, };
	static final int icon = -1;

	/**
	 * Point offsets are relative to the shape's position; each X array matches its Y array in
	 * length and getShapeNPoints.
	 */
	static final double []_polyline_pointsDX_xjal(){
		final double _res[] = {0.0, 22.0, 22.0 };
		return _res;
	}

	static final double []_polyline_pointsDY_xjal(){
		final double _res[] = {0.0, 0.0, 5.0 };
		return _res;
	}

	static final double []_polyline1_pointsDX_xjal(){
		final double _res[] = {0.0, 0.0, 30.0, 30.0 };
		return _res;
	}

	static final double []_polyline1_pointsDY_xjal(){
		final double _res[] = {0.0, 5.0, 5.0, 0.0 };
		return _res;
	}

	static final double []_polyline2_pointsDX_xjal(){
		final double _res[] = {0.0, 0.0, 8.0 };
		return _res;
	}

	static final double []_polyline2_pointsDY_xjal(){
		final double _res[] = {0.0, -8.0, -8.0 };
		return _res;
	}

	/**
	 * Clicks on clickSensitiveArea are consumed by returning true; others go to the superclass.
	 */
	@Override
	public boolean onShapeClick(int _shape, int index, double clickx ,double clicky ){
	switch( _shape ){
	case clickSensitiveArea:
		return true;
	}
	return super.onShapeClick( _shape, index, clickx , clicky  );
	}

	@Override
	public int [] getShapeGroupContent(int _shape){
	switch( _shape ){
	case icon:
		return _icon_content;
	}
	return super.getShapeGroupContent( _shape );
	}

	@Override
	public String getNameOfShape(int _shape){
	switch( _shape ){
	case roundRect:
		return "roundRect";
	case textAvailable:
		return "textAvailable";
	case clickSensitiveArea:
		return "clickSensitiveArea";
	case polyline:
		return "polyline";
	case polyline1:
		return "polyline1";
	case oval:
		return "oval";
	case oval1:
		return "oval1";
	case oval2:
		return "oval2";
	case polyline2:
		return "polyline2";
	}
	return super.getNameOfShape( _shape );
	}

	@Override
	public int getShapeType(int _shape){
	switch( _shape ){
	case icon:
		return 0;
	case presentation:
		return 0;
	case roundRect:
		return 7;
	case textAvailable:
		return 9;
	case clickSensitiveArea:
		return 7;
	case polyline:
		return 3;
	case polyline1:
		return 3;
	case oval:
		return 8;
	case oval1:
		return 8;
	case oval2:
		return 8;
	case polyline2:
		return 3;
	}
	return super.getShapeType( _shape );
	}

	@Override
	public double getShapeX(int _shape, int index){
	switch( _shape ){
	case roundRect:
		return 37.0;
	case textAvailable:
		return 50.0;
	case clickSensitiveArea:
		return 35.0;
	case polyline:
		return 43.0;
	case polyline1:
		return 35.0;
	case oval:
		return 32.0;
	case oval1:
		return 40.0;
	case oval2:
		return 33.0;
	case polyline2:
		return 32.0;
	}
	return super.getShapeX( _shape, index );
	}

	@Override
	public double getShapeY(int _shape, int index){
	switch( _shape ){
	case roundRect:
		return 53.0;
	case textAvailable:
		return 68.0;
	case clickSensitiveArea:
		return 50.0;
	case polyline:
		return 50.0;
	case polyline1:
		return 60.0;
	case oval:
		return 56.0;
	case oval1:
		return 48.0;
	case oval2:
		return 49.0;
	case polyline2:
		return 56.0;
	}
	return super.getShapeY( _shape, index );
	}

	@Override
	public Color getShapeLineColor(int _shape, int index){
	switch( _shape ){
	case roundRect:
		return null;
	case clickSensitiveArea:
		return null;
	case polyline:
		return _polyline_LineColor;
	case polyline1:
		return _polyline1_LineColor;
	case oval:
		return null;
	case oval1:
		return null;
	case oval2:
		return null;
	case polyline2:
		return _polyline2_LineColor;
	}
	return super.getShapeLineColor( _shape, index );
	}

	@Override
	public Color getShapeFillColor(int _shape, int index){
	switch( _shape ){
	case roundRect:
		// White when capacity is 0, light sky blue while any unit is idle, and gold when every
		// unit is busy.
		return (capacity==0)?UtilitiesColor.white:(idleUnits.size()>0)?UtilitiesColor.lightSkyBlue:UtilitiesColor.gold;
	case textAvailable:
		return UtilitiesColor.green;
	case clickSensitiveArea:
		return null;
	case polyline:
		return null;
	case polyline1:
		return null;
	case oval:
		return _oval_FillColor;
	case oval1:
		return _oval1_FillColor;
	case oval2:
		return _oval2_FillColor;
	case polyline2:
		return null;
	}
	return super.getShapeFillColor( _shape, index );
	}

	@Override
	public int getShapeLineStyle(int _shape, int index){
	switch( _shape ){
	case roundRect:
		return 0;
	case clickSensitiveArea:
		return 0;
	case polyline:
		return 0;
	case polyline1:
		return 0;
	case oval:
		return 0;
	case oval1:
		return 0;
	case oval2:
		return 0;
	case polyline2:
		return 0;
	}
	return super.getShapeLineStyle( _shape, index );
	}

	@Override
	public double getShapeLineWidth(int _shape, int index){
	switch( _shape ){
	case polyline:
		return 2.0;
	case polyline1:
		return 2.0;
	}
	return super.getShapeLineWidth( _shape, index );
	}

	@Override
	public double getShapeWidth(int _shape, int index){
	switch( _shape ){
	case roundRect:
		return 26.0;
	case clickSensitiveArea:
		return 30.0;
	case oval:
		return 4.0;
	case oval1:
		return 4.0;
	case oval2:
		return 4.0;
	}
	return super.getShapeWidth( _shape, index );
	}

	@Override
	public double getShapeHeight(int _shape, int index){
	switch( _shape ){
	case roundRect:
		return 9.0;
	case clickSensitiveArea:
		return 15.0;
	case oval:
		return 4.0;
	case oval1:
		return 4.0;
	case oval2:
		return 4.0;
	}
	return super.getShapeHeight( _shape, index );
	}

	@Override
	public double getShapeRadiusX(int _shape, int index){
	switch( _shape ){
	case roundRect:
		return 3.0;
	case clickSensitiveArea:
		return 5.0;
	case oval:
		return 2.0;
	case oval1:
		return 2.0;
	case oval2:
		return 2.0;
	}
	return super.getShapeRadiusX( _shape, index );
	}

	@Override
	public double getShapeRadiusY(int _shape, int index){
	switch( _shape ){
	case roundRect:
		return 3.0;
	case clickSensitiveArea:
		return 5.0;
	case oval:
		return 2.0;
	case oval1:
		return 2.0;
	case oval2:
		return 2.0;
	}
	return super.getShapeRadiusY( _shape, index );
	}

	@Override
	public int getShapeNPoints(int _shape, int index){
	switch( _shape ){
	case polyline:
		return 3;
	case polyline1:
		return 4;
	case polyline2:
		return 3;
	}
	return super.getShapeNPoints( _shape, index );
	}

	private static final double _polyline_pointsDX[] = _polyline_pointsDX_xjal();
	private static final double _polyline_pointsDY[] = _polyline_pointsDY_xjal();
	private static final double _polyline1_pointsDX[] = _polyline1_pointsDX_xjal();
	private static final double _polyline1_pointsDY[] = _polyline1_pointsDY_xjal();
	private static final double _polyline2_pointsDX[] = _polyline2_pointsDX_xjal();
	private static final double _polyline2_pointsDY[] = _polyline2_pointsDY_xjal();

	@Override
	public double [] getShapePointsDx(int _shape, int index){
	switch( _shape ){
	case polyline:
		return _polyline_pointsDX;
	case polyline1:
		return _polyline1_pointsDX;
	case polyline2:
		return _polyline2_pointsDX;
	}
	return super.getShapePointsDx( _shape, index );
	}

	@Override
	public double [] getShapePointsDy(int _shape, int index){
	switch( _shape ){
	case polyline:
		return _polyline_pointsDY;
	case polyline1:
		return _polyline1_pointsDY;
	case polyline2:
		return _polyline2_pointsDY;
	}
	return super.getShapePointsDy( _shape, index );
	}

	@Override
	public Object getShapeText(int _shape, int index){
	switch( _shape ){
	case textAvailable:
		// Shows idle units over capacity, e.g. "2 / 5".
		return format(idleUnits.size())+" / "+format(capacity);
	}
	return super.getShapeText( _shape, index );
	}

	@Override
	public Font getShapeFont(int _shape, int index){
	switch( _shape ){
	case textAvailable:
		return _textAvailable_Font;
	}
	return super.getShapeFont( _shape, index );
	}

	@Override
	public int getShapeTextAlignment(int _shape, int index){
	switch( _shape ){
	case textAvailable:
		return 1;
	}
	return super.getShapeTextAlignment( _shape, index );
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Custom code of Timeouts of NetworkResourcePool">
	public EventTimeout changeCapacity= new EventTimeout(this);

	@Override
	public String getNameOf(EventTimeout _e){
		if (_e==changeCapacity) return "changeCapacity"; 
		return super.getNameOf(_e);
	}

	@Override
	public int getModeOf(EventTimeout _e){
		if (_e==changeCapacity) return 3;
		return super.getModeOf(_e);
	}

	/**
	 * The timeout first fires at the current time.
	 */
	@Override
	public double getFirstOccurrenceTime(EventTimeout _e){
		if (_e==changeCapacity) return time();
		return super.getFirstOccurrenceTime(_e);
	}

	@Override
	public double evaluateTimeoutOf(EventTimeout _e){
		if (_e==changeCapacity) return 1;
		return super.evaluateTimeoutOf(_e);
	}

	/**
	 * Recomputing capacity re-arms the timeout for table and schedule modes, then set_capacity
	 * adds or removes units if the value changed.
	 */
	@Override
	public void executeActionOf(EventTimeout _e){
		if (_e==changeCapacity){
			set_capacity(calcCapacityChange());
			return;
		}
		super.executeActionOf(_e);
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Custom code of drawModelElements of NetworkResourcePool">
	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly){
		// Draws the pool's port on the model-element layer at fixed coordinates.
		drawPort(_panel, _g, 50, 50, -10, -20,null,port);
	}

	private void drawModelElements_Functions_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly){
		if (!_publicOnly){
			// The calcCapacityChange function is drawn only when non-public elements are included.
			drawFunction(_panel, _g, 220, 70, 10, 0, "calcCapacityChange");
		}
	}

	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly){
		drawModelElements_Ports_xjal(_panel,_g,_publicOnly);
		drawModelElements_Functions_xjal(_panel,_g,_publicOnly);
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Custom code of onClickModelAt of NetworkResourcePool">
	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly){
		// A click on the port's area opens an inspect window for the port and stops further
		// handling.
		if (modelElementContains(_x,_y,50,50)){
			_panel.addInspect(50,50,this,"port");
			return true;
		}
		return false;
	}

	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly){
		if (onClickModelAt_Ports_xjal(_panel,_x,_y, _clickCount, _publicOnly)) return true;
		return false;
	}

	// </editor-fold>

	public NetworkResourcePoolPort port;

	private static final long serialVersionUID = 1174138323712L;

	// <editor-fold defaultstate="collapsed" desc="Auto-generated methods of NetworkResourcePool">
	public int _type_DefaultValue_xjal(){
		return Network.RESOURCE_MOVING;
	}

	/**
	 * Each setter below returns early on an equal value, so change hooks and onChange run only on
	 * a real change.
	 */
	public void set_type(int _p){
		if(_p == type) return;
		type=_p;
		onChange_type();
		onChange();
	}

	/**
	 * In HOME_SHAPE mode the capacity is recomputed and resized through set_capacity.
	 */
	void onChange_type(){
		if (capacityDefinitionType==NetworkResourcePool.CAPACITY_HOME_SHAPE){
			int cap=calcCapacityChange();
			set_capacity(cap);
		}
	}

	public int _capacityDefinitionType_DefaultValue_xjal(){
		return CAPACITY_DIRECT;
	}

	public void set_capacityDefinitionType(int _p){
		if(_p == capacityDefinitionType) return;
		capacityDefinitionType=_p;
		onChange_capacityDefinitionType();
		onChange();
	}

	void onChange_capacityDefinitionType(){
		// The timer is reset first so a change scheduled under the old mode is dropped;
		// calcCapacityChange re-arms it only for table and schedule modes.
		changeCapacity.reset();
		int cap=calcCapacityChange();
		set_capacity(cap);
	}

	public int _capacity_DefaultValue_xjal(){
		return 1;
	}

	public void set_capacity(int _p){
		if(_p == capacity) return;
		capacity=_p;
		onChange_capacity();
		onChange();
	}

	/**
	 * Resizes the pool to capacity: growth creates idle units, and shrinking removes only idle
	 * units, from the front.
	 */
	void onChange_capacity(){
		Network network = (Network)port.getNetwork();
		//increase - new units are created idle
		while (this.capacity>idleUnits.size()+busyUnits.size()){
			// The current total is used as the new unit's index, so path placement continues round
			// the points.
			createUnit(network,idleUnits.size()+busyUnits.size());
		}
		//decrease - only idle units
		while (this.capacity<idleUnits.size()+busyUnits.size() && idleUnits.size()>0) {
			@SuppressWarnings("unchecked") T unit = (T) idleUnits.removeFirst();
			allUnits.remove(unit);

			network.setItemVisible(unit,false);
			network.removeItem(unit);
			if (type==Network.RESOURCE_MOVING){
				port.getNetwork().unitsNotAtHome.remove(unit);
			}
		}
		// After resizing, network.check is restarted and a utilization sample is recorded.
		network.check.restart();
		updateStats();
	}

	public Schedule<Integer> _capacitySchedule_DefaultValue_xjal(){
		return null;
	}

	public void set_capacitySchedule(Schedule<Integer> _p){
		if(_p == capacitySchedule) return;
		capacitySchedule=_p;
		onChange_capacitySchedule();
		onChange();
	}

	void onChange_capacitySchedule(){
	}

	public Schedule<Boolean> _capacityScheduleOnOff_DefaultValue_xjal(){
		return null;
	}

	public void set_capacityScheduleOnOff(Schedule<Boolean> _p){
		if(_p == capacityScheduleOnOff) return;
		capacityScheduleOnOff=_p;
		onChange_capacityScheduleOnOff();
		onChange();
	}

	void onChange_capacityScheduleOnOff(){
	}

	public TableFunction _capacityTable_DefaultValue_xjal(){
		return null;
	}

	public void set_capacityTable(TableFunction _p){
		if(_p == capacityTable) return;
		capacityTable=_p;
		onChange_capacityTable();
		onChange();
	}

	void onChange_capacityTable(){
	}

	public double _speed_DefaultValue_xjal(){
		return 10.0;
	}

	public void set_speed(double _p){
		if(_p == speed) return;
		speed=_p;
		onChange_speed();
		onChange();
	}

	void onChange_speed(){
	}

	public boolean _uniqueShape_DefaultValue_xjal(){
		return false;
	}

	public void set_uniqueShape(boolean _p){
		if(_p == uniqueShape) return;
		uniqueShape=_p;
		onChange_uniqueShape();
		onChange();
	}

	void onChange_uniqueShape(){
	}

	public boolean _enableRotation_DefaultValue_xjal(){
		return false;
	}

	public void set_enableRotation(boolean _p){
		if(_p == enableRotation) return;
		enableRotation=_p;
		onChange_enableRotation();
		onChange();
	}

	void onChange_enableRotation(){
	}

	public boolean _enableVerticalRotation_DefaultValue_xjal(){
		return true;
	}

	public void set_enableVerticalRotation(boolean _p){
		if(_p == enableVerticalRotation) return;
		enableVerticalRotation=_p;
		onChange_enableVerticalRotation();
		onChange();
	}

	void onChange_enableVerticalRotation(){
	}

	public int _homeShapeType_DefaultValue_xjal(){
		return HOME_NODE;
	}

	public void set_homeShapeType(int _p){
		if(_p == homeShapeType) return;
		homeShapeType=_p;
		onChange_homeShapeType();
		onChange();
	}

	void onChange_homeShapeType(){
	}

	public ShapeRectangle _homeNode_DefaultValue_xjal(){
		return null;
	}

	public void set_homeNode(ShapeRectangle _p){
		if(_p == homeNode) return;
		homeNode=_p;
		onChange_homeNode();
		onChange();
	}

	void onChange_homeNode(){
	}

	public ShapePolyLine _homePath_DefaultValue_xjal(){
		return null;
	}

	public void set_homePath(ShapePolyLine _p){
		if(_p == homePath) return;
		homePath=_p;
		onChange_homePath();
		onChange();
	}

	void onChange_homePath(){
	}

	public boolean _enableStats_DefaultValue_xjal(){
		return false;
	}

	public void set_enableStats(boolean _p){
		if(_p == enableStats) return;
		enableStats=_p;
		onChange_enableStats();
		onChange();
	}

	void onChange_enableStats(){
	}

	/**
	* Sets parameters of the object to their default values.
	*/
	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		type=_type_DefaultValue_xjal();
		capacityDefinitionType=_capacityDefinitionType_DefaultValue_xjal();
		capacity=_capacity_DefaultValue_xjal();
		capacitySchedule=_capacitySchedule_DefaultValue_xjal();
		capacityScheduleOnOff=_capacityScheduleOnOff_DefaultValue_xjal();
		capacityTable=_capacityTable_DefaultValue_xjal();
		speed=_speed_DefaultValue_xjal();
		uniqueShape=_uniqueShape_DefaultValue_xjal();
		enableRotation=_enableRotation_DefaultValue_xjal();
		enableVerticalRotation=_enableVerticalRotation_DefaultValue_xjal();
		homeShapeType=_homeShapeType_DefaultValue_xjal();
		homeNode=_homeNode_DefaultValue_xjal();
		homePath=_homePath_DefaultValue_xjal();
		enableStats=_enableStats_DefaultValue_xjal();
	}

	public String getNameOf(Port<?, ?> _p) {
		if (_p==port) return "port";
		return null;
	}

	public NetworkResourcePool(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends NetworkResourcePool> colleciton) {
		super(engine, owner, (ActiveObjectCollection) colleciton);
		// The port is created in the constructor; onStartup registers it and readObject rebinds it
		// to this pool.
		port=new NetworkResourcePoolPort(this);
	}

	/**
	* Sets up variables and executes user actions after NetworkResourcePool object is created.
	*/
	public void create(){
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();

		onCreate();
	}

	/**
	* Starts processing for the object.
	*/
	public void start(){
		// The timeout is started before onStartup; generateUnits then may restart it at the first
		// change time through calcCapacityChange.
		changeCapacity.start();
		onStartup();
	}

	@Override
	public void onStartup(){
		super.onStartup();
		// Registration comes first because generateUnits reads the network through the port.
		port.register();
		generateUnits();
		if (enableStats){
			// Statistics are created after the units exist, so the first sample is 0 when every
			// unit starts idle.
			statsUtilization=new StatisticsContinuous();
			updateStats();
		}
	}

	/**
	* Sets plain java variables to initial values.
	*/
	public void setupPlainVariables_xjal(){
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// The timeout is destroyed and the port unregistered when the pool is destroyed.
		changeCapacity.onDestroy(); 
		port.unregister();
	}

	private void writeObject(ObjectOutputStream _stream) throws IOException{
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}

	private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException{
		_stream.defaultReadObject();
		// After default deserialization the port and timeout are rebound to this instance before
		// the remaining custom data is read.
		port.restoreOwner(this);
		changeCapacity.restoreOwner(this);
		finishReadObject_xjal(_stream,NetworkResourcePool.class);
	}

	// </editor-fold>
}
