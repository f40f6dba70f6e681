/*
 * Builds a routing graph from the shapes of a presentation group and moves entities and resource
 * units along it. Rectangles become nodes, and lines and polylines become segments between nodes,
 * from which shortest route lengths and first-hop segments are computed for every pair of nodes.
 * Seize requests are queued in requests and served by the check timeout event, which grants units
 * from NetworkResourcePool objects and sends away-from-home units back. Each movement is a
 * MovingItem dynamic event whose delay is route length over speed; when it fires, locations are
 * updated and the NetworkMoveTo, NetworkSendTo or pool callback is called. initialize must run
 * before any move, because nodeIndexes and the route tables are filled there.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.Path2D;
import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.Segment2D;
import com.xj.anylogic.engine.Segment3D;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.Shape3DGroup;
import com.xj.anylogic.engine.presentation.ShapeCurve;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeLine;
import com.xj.anylogic.engine.presentation.ShapeLineFill;
import com.xj.anylogic.engine.presentation.ShapeOval;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

public class Network extends ActiveObject
{
	/**
	 * Pool types compared with NetworkResourcePool.type in sendUnitGroupTo: static units cannot be
	 * sent, moving units set the group speed, and portable units can only travel in a group that
	 * has at least one moving unit.
	 */
	public static final int RESOURCE_STATIC = 0,RESOURCE_MOVING = 1, RESOURCE_PORTABLE = 2;

	/**
	 * Values of staticDrawMode, used by the 2D animator and fillPosition to place a resting item
	 * inside its node: at the top-left corner, at the center, or at an offset taken from the
	 * item's identity hash.
	 */
	public static final int STATIC_DRAW_RANDOM = 0, STATIC_DRAW_TOPLEFT = 1,
			STATIC_DRAW_CENTER = 2;

	/**
	 * Group whose shapes define the network; while it is null, initialize builds no nodes,
	 * segments or animator.
	 */
	public ShapeGroup networkGroup;

	public ShapeGroup _networkGroup_DefaultValue_xjal(){
		Network self = this;
		return null;
	}

	/**
	 * Assigning the same reference returns early, so refreshNetwork sets null first to force a
	 * rebuild.
	 */
	public void set_networkGroup(ShapeGroup networkGroup) {
		if (networkGroup==this.networkGroup) return;
		this.networkGroup = networkGroup;
		onChange_networkGroup();
		onChange();
	}

	/**
	 * Empties the node and segment data and clears initialized, so that initialize builds the
	 * network again from the new group.
	 */
	void onChange_networkGroup(){
		nodes.clear();
		nodeIndexes.clear();
		segments.clear();
		initialized=false;
		initialize();
	}


	/**
	 * When true, fillNodesAndSegments hides every node rectangle, line and polyline as it reads
	 * them; highlighting an error makes the shape visible again.
	 */
	public boolean hideNetwork;

	public boolean _hideNetwork_DefaultValue_xjal(){
		Network self = this;
		return true;
	}

	public void set_hideNetwork(boolean hideNetwork) {
		if (hideNetwork==this.hideNetwork) return;
		this.hideNetwork = hideNetwork;
		onChange_hideNetwork();
		onChange();
	}

	void onChange_hideNetwork(){

	}


	public int staticDrawMode;

	public int _staticDrawMode_DefaultValue_xjal(){
		Network self = this;
		return STATIC_DRAW_RANDOM;
	}

	public void set_staticDrawMode(int staticDrawMode) {
		if (staticDrawMode==this.staticDrawMode) return;
		this.staticDrawMode = staticDrawMode;
		onChange_staticDrawMode();
		onChange();
	}

	void onChange_staticDrawMode(){

	}


	/**
	 * When true, request inserts each new request by priority(entity) instead of appending it;
	 * changing it through the setter raises an error.
	 */
	public boolean enablePriorities;

	public boolean _enablePriorities_DefaultValue_xjal(){
		Network self = this;
		return false;
	}

	public void set_enablePriorities(boolean enablePriorities) {
		if (enablePriorities==this.enablePriorities) return;
		this.enablePriorities = enablePriorities;
		onChange_enablePriorities();
		onChange();
	}

	void onChange_enablePriorities(){

		error(Messages.format(Messages.ERROR_CANNOT_BE_CHANGED_DYNAMICALLY, "enablePriorities"));
	}


	/**
	 * Returns 0 for every entity. With priorities enabled every request then ties, and the
	 * insertion loop in request appends it, so the queue stays first-in first-out.
	 */
	public double priority(Entity entity){

		Network self = this;
		return 0.0;
	}

	/**
	 * Fields are assigned directly rather than through the setters, so no onChange handler runs
	 * here, including the error handler of enablePriorities.
	 */
	@Override
	public void setParametersToDefaultValues(){
		super.setParametersToDefaultValues();
		networkGroup = _networkGroup_DefaultValue_xjal();
		hideNetwork = _hideNetwork_DefaultValue_xjal();
		staticDrawMode = _staticDrawMode_DefaultValue_xjal();
		enablePriorities = _enablePriorities_DefaultValue_xjal();
	}


	/**
	 * Point offset rows (x, y and z) for the arrow polyline drawn next to a highlighted error
	 * point; arrowNE serves the same purpose for highlighted rectangles.
	 */
	private final double arrowSE[][] = new double[][]{
			{ 0, -5, -7, -15, -18, -9, -13 },
			{ 0, -13, -9, -18, -15, -7, -5 }, { 0, 0, 0, 0, 0, 0, 0 } };

	private final double arrowNE[][] = new double[][]{
			{ 0, -5, -7, -15, -18, -9, -13 },
			{ 0, 13, 9, 18, 15, 7, 5 }, { 0, 0, 0, 0, 0, 0, 0 } };

	/**
	 * Semi-transparent red used to fill the arrow and circle markers of highlighted errors.
	 */
	private final java.awt.Color redsemitransparent = UtilitiesColor
			.semiTransparent(UtilitiesColor.red);

	/**
	 * Position object created in setupPlainVariables_xjal and passed to every
	 * Shape3DAnimatableNetworkItem built in addItem and ensureNetworkItemIsShown.
	 */
	private Position tmpPos;

	/**
	 * Node rectangles in the order they were read; a node's index in this list is the id used by
	 * segments, routeLengths and routeSegments, and nodeIndexes maps a rectangle back to that
	 * index.
	 */
	private ArrayList<ShapeRectangle> nodes = new ArrayList<ShapeRectangle>();

	private ArrayList<Segment> segments = new ArrayList<Segment>();

	/**
	 * routeLengths[f][t] is the shortest route length from node f to node t: 0 on the diagonal and
	 * positive infinity when t cannot be reached.
	 */
	private float routeLengths[][];

	/**
	 * routeSegments[f][t] is the first segment to take from f toward t; it stays null on the
	 * diagonal and for unreachable pairs.
	 */
	private Segment routeSegments[][];

	/**
	 * Items drawn at rest at their node by the 2D animator; setStaticItemVisible keeps it in step
	 * with each item's networkData.shownStatic flag.
	 */
	private HashSet<AnimatableItem> shownStaticItems = new HashSet<AnimatableItem>();

	/**
	 * Pending seize requests in service order; the check action scans them from the front on each
	 * run.
	 */
	public ArrayList<Request> requests = new ArrayList<Request>();

	/**
	 * Units that the next check run sends to their home node; that run empties the list after
	 * scheduling every move.
	 */
	ArrayList<ResourceUnit> unitsNotAtHome = new ArrayList<ResourceUnit>();

	/**
	 * Restarted by request, release, cancel and after a unit returns home, so that waiting
	 * requests are examined again.
	 */
	public EventTimeout check = new EventTimeout(this);

	@Override
	public String getNameOf(EventTimeout _e) {
		if (_e == check) return "check";
		return super.getNameOf(_e);
	}

	@Override
	public int getModeOf(EventTimeout _e) {
		if (_e == check) return 3;
		return super.getModeOf(_e);
	}

	/**
	 * Together with the zero timeout below, each start or restart runs the check action at the
	 * current model time.
	 */
	@Override
	public double getFirstOccurrenceTime(EventTimeout _e) {
		if (_e == check) return time();
		return super.getFirstOccurrenceTime(_e);
	}

	@Override
	public double evaluateTimeoutOf(EventTimeout _e) {
		if (_e == check) return 0.0;
		return super.evaluateTimeoutOf(_e);
	}

	/**
	 * Serves requests in queue order. A request that cannot be fully served adds its quantities to
	 * each pool's reserved count, so later requests may only take units beyond that. Example: pool
	 * P has 3 idle and Q has 0; request A needs 1 of P and 1 of Q and waits, leaving P.reserved 1;
	 * request B needs 2 of P, and 3 - 1 = 2 is enough, so B is granted.
	 */
	@Override
	public void executeActionOf(EventTimeout _e) {
		if (_e == check) {
			ArrayList<NetworkResourcePool> reservedpools = new ArrayList<NetworkResourcePool>();
			for (int index = 0 ; index<requests.size(); ){
				Request request = requests.get(index);
				Entity entity = request.entity;
				boolean available=true;
				for (int i=0; i<request.pools.size(); i++){
					NetworkResourcePool pool = (NetworkResourcePool)request.pools.get(i);
					// Units still free once blocked requests ahead in the queue have claimed
					// theirs; this can be negative, which blocks every later request for that
					// pool.
					int ncanbegranted = pool.idle() - pool.reserved;
					if (ncanbegranted < request.quantities.get(i)) {
						available = false;
						break;
					}
				}
				// A blocked request keeps its place and its claim; index moves on only in this
				// branch, because a granted request is removed and the next one shifts into index.
				if (!available) {
					for (int i=0; i<request.pools.size(); i++){
						NetworkResourcePool pool = (NetworkResourcePool)request.pools.get(i);
						pool.reserved += request.quantities.get(i);
						if (!reservedpools.contains(pool))
							reservedpools.add(pool);
					}
					index++;
					continue;
				}
				// Grants run only after every pool has been checked, so a request is granted in
				// full or not at all.
				for (int i=0; i<request.pools.size(); i++){
					NetworkResourcePool pool = (NetworkResourcePool)request.pools.get(i);
					int quantity = request.quantities.get(i);
					pool.grant(entity, quantity);
				}
				// Removed first: granted() may file the next entity's request at or before index.
				requests.remove(index);
				request.seizeobject.granted();
			}
			// Reservations hold only within one run; the pools touched in this run are reset so
			// that the next run starts from the idle counts alone.
			for (NetworkResourcePool pool : reservedpools) {
				pool.reserved = 0;
			}
			// Each listed unit is moved from idle to busy and hidden from static drawing, then
			// moved home with no entity and its pool as the callback. On arrival
			// on_MovingItem_xjal calls takeUnitBack and restarts check.
			for (ResourceUnit unit : unitsNotAtHome){
				NetworkResourcePool pool = (NetworkResourcePool) unit
						.getResourcePool();
				pool.idleUnits.remove(unit);
				pool.busyUnits.addLast(unit);
				unit.setBusy(true);
				pool.updateStats();
				if (isAnimator2D()) setStaticItemVisible(unit, false);

				ShapeRectangle origin = unit.getNetworkLocation();
				ShapeRectangle destination = unit.getNetworkHomeLocation();
				move(null, new ResourceUnit[]{unit}, origin, destination, unit.getNetworkSpeed(), pool);
			}
			unitsNotAtHome.clear();
			return;
		}
		super.executeActionOf(_e);
	}

	/**
	 * Dynamic event for one movement across the network. units is null for moves from
	 * moveEntityTo, and entity is null for home returns started by check. totalTime equals the
	 * delay given at creation, so getRest() / totalTime is the fraction of the trip still to go.
	 */
	public static class MovingItem extends DynamicEvent{
		public Entity entity;
		public ResourceUnit units[];
		public ShapeRectangle origin, destination;
		public double totalTime;
		public ActiveObject callbackobject;

		private static final long serialVersionUID = 1171754636284L;

		public MovingItem(Network _ao_xjal, double _d_xjal, Entity entity, ResourceUnit[] units, ShapeRectangle origin, ShapeRectangle destination,
				double totalTime, ActiveObject callbackobject) {
			super(_ao_xjal, _d_xjal);
			this.entity=entity;
			this.units=units;
			this.origin=origin;
			this.destination=destination;
			this.totalTime = totalTime;
			this.callbackobject=callbackobject;
		}

		/**
		 * The base execute runs first, and then the network handles arrival for the stored entity
		 * or units.
		 */
		public void execute(){
			super.execute();
			((Network)getActiveObject()).on_MovingItem_xjal(entity, units, origin, destination, totalTime, callbackobject);
		}
	}

	public MovingItem create_MovingItem(double _d_xjal, Entity entity, ResourceUnit[] units, ShapeRectangle origin, ShapeRectangle destination,
			double totalTime, ActiveObject callbackobject) {
		return new MovingItem(this, _d_xjal, entity, units, origin, destination, totalTime, callbackobject);
	}

	/**
	 * Clears the movingItem links first, so that fillPosition treats the arrived items as resting.
	 * The callback type then decides the arrival: an entity for NetworkMoveTo, every unit for
	 * NetworkSendTo, and otherwise one unit returning to its pool.
	 */
	public void on_MovingItem_xjal(Entity entity, ResourceUnit[] units, ShapeRectangle origin, ShapeRectangle destination,
			double totalTime, ActiveObject callbackobject) {
		if (!(callbackobject instanceof NetworkMoveTo)){
			for (ResourceUnit u : units)
				u.networkData.movingItem = null;
		}
		else {
			entity.networkData.movingItem = null;
			if (units!=null) for (ResourceUnit u : units)
				if (u.networkData.attachedTo!=null)
					u.networkData.movingItem = null;
		}
		if (callbackobject instanceof NetworkMoveTo) {
			entity.setNetworkLocation(destination);
			if (isAnimator2D()) setStaticItemVisible(entity, true);
			((NetworkMoveTo) callbackobject).moved(entity);
		} else if (callbackobject instanceof NetworkSendTo) {
			for (ResourceUnit unit : units) {
				unit.setNetworkLocation(destination);
				if (isAnimator2D()) setStaticItemVisible(unit, true);
			}
			((NetworkSendTo) callbackobject).moved(entity, units.length);
		} else {
			// Home returns from check always pass a one-element array, so only the first unit is
			// handled here.
			ResourceUnit unit = units[0];
			unit.setNetworkLocation(destination);
			if (isAnimator2D()) setStaticItemVisible(unit, true);
			((NetworkResourcePool) callbackobject).takeUnitBack(entity, unit, false);
			// The returned unit can now serve waiting requests, so the queue is examined again.
			check.restart();
		}
	}

	/**
	 * Segments must be read before the routing table is built, since its size and edges come from
	 * nodes and segments.
	 */
	private void createNetwork() {
		fillNodesAndSegments(networkGroup);
		fillRoutingTable();
	}

	/**
	 * Rotates the point by minus the rectangle's rotation around its top-left corner and then
	 * tests the unrotated bounds, edges included. Example: a 10 x 4 rectangle at (0, 0) rotated by
	 * pi/2 maps the point (-2, 5) to (5, 2), which lies inside. The point must be in the
	 * rectangle's own group coordinates.
	 */
	private boolean rectangleContainsPoint(ShapeRectangle rect, double px, double py) {
		AffineTransform at = new AffineTransform();
		at.rotate(-rect.getRotation(), rect.getX(), rect.getY());
		Point2D.Double np = new Point2D.Double();
		at.transform(new Point2D.Double(px, py), np);
		double x, y, dx, dy;
		x = rect.getX();
		y = rect.getY();
		dx = rect.getWidth();
		dy = rect.getHeight();
		if (x <= np.getX() && np.getX() <= x + dx && y <= np.getY()
				&& np.getY() <= y + dy)
			return true;
		return false;
	}

	/**
	 * Called for each pair of nodes in fillNodesAndSegments. Both bounds are built unrotated, and
	 * rectb's outline is mapped into recta's unrotated frame before the area test.
	 */
	static boolean rectanglesIntersect(ShapeRectangle recta, ShapeRectangle rectb) {
		Rectangle2D.Double r2a = new Rectangle2D.Double(recta.getX(), recta.getY(),
				recta.getWidth(), recta.getHeight());
		Rectangle2D.Double r2b = new Rectangle2D.Double(rectb.getX(), rectb.getY(),
				rectb.getWidth(), rectb.getHeight());
		// The transform applies rectb's rotation, rectb's groups from inner to outer, the inverse
		// of recta's groups from outer to inner, and recta's inverse rotation. AffineTransform
		// applies the last appended step first, so they are appended in reverse. The result is
		// tested against recta's unrotated bounds.
		AffineTransform at = new AffineTransform();
		at.rotate(-recta.getRotation(), recta.getX(), recta.getY());
		// Rectangles in the same group share coordinates, so only their own rotations are applied.
		if (recta.getGroup() != rectb.getGroup()) {
			for (ShapeGroup g = recta.getGroup(); g != null; g = g.getGroup()) {
				at.scale(1 / g.getScaleX(), 1 / g.getScaleY());
				at.rotate(-g.getRotation());
				at.translate(-g.getX(), -g.getY());
			}
			LinkedList<ShapeGroup> groups = new LinkedList<ShapeGroup>();
			for (ShapeGroup g = rectb.getGroup(); g != null; g = g.getGroup())
				groups.addFirst(g);
			for (ShapeGroup g : groups) {
				at.translate(g.getX(), g.getY());
				at.rotate(g.getRotation());
				at.scale(g.getScaleX(), g.getScaleY());
			}
		}
		at.rotate(rectb.getRotation(), rectb.getX(), rectb.getY());
		java.awt.Shape s = at.createTransformedShape(r2b);
		return s.intersects(r2a);
	}

	/**
	 * Returns the index of the first node in list order whose rotated area contains the point, or
	 * -1 when no node contains it.
	 */
	private int findNodeContainingPoint(double x, double y) {
		for (int i = 0; i < nodes.size(); i++) {
			if (rectangleContainsPoint(nodes.get(i), x, y))
				return i;
		}
		return -1;
	}

	/**
	 * Marks a node named in an error: it is shown even if hideNetwork hid it, it gets a gold
	 * outline and no fill, and an arrow is added at its top-left corner in the same group. In a 3D
	 * group the arrow is placed at the rectangle's top z. A rectangle without a group gets no
	 * arrow.
	 */
	void highLightErrorRectangle(ShapeRectangle rect) {
		rect.setVisible(true);
		rect.setFillColor(null);
		rect.setLineColor(UtilitiesColor.gold);
		rect.setLineWidth(2);
		if ((Object) rect.getGroup() instanceof Shape3DGroup) {
			ShapePolyLine arrow = Utils3D.create3DPolyLine(true, rect.getX(),
					rect.getY(), Utils3D.getTopZ(rect),
					(java.awt.Color) null, redsemitransparent, 7,
					arrowNE[0], arrowNE[1], arrowNE[2], true,
					4, 0, 0);
			rect.getGroup().add(arrow);
		} else if (rect.getGroup() != null) {
			ShapePolyLine arrow = new ShapePolyLine(true, rect.getX(),
					rect.getY(), null, redsemitransparent, 7,
					arrowNE[0], arrowNE[1], true, 0.0, 0);
			rect.getGroup().add(arrow);
		}
	}

	/**
	 * Reads the group's shapes in two passes. Rectangles go first, so that every node exists
	 * before any line endpoint is matched to one. Lines and polylines then become segments.
	 * Overlapping nodes are reported as errors, and duplicate segments are removed with a warning.
	 */
	private void fillNodesAndSegments(ShapeGroup group) {
		ArrayList shapes = group.getShapes();
		for (Object sh : shapes) {
			if (sh instanceof ShapeRectangle) {
				ShapeRectangle rect = ((ShapeRectangle) sh);
				nodes.add(rect);
				// The map value always equals the rectangle's position in nodes.
				nodeIndexes.put(rect, nodes.size() - 1);
				if (hideNetwork)
					rect.setVisible(false);
			}
		}
		//Check rects' intersection
		for (int i=0; i<nodes.size(); i++)
			for (int j=i+1; j<nodes.size(); j++) {
				ShapeRectangle recti=nodes.get(i), rectj=nodes.get(j);
				if (rectanglesIntersect(recti, rectj)) {
					highLightErrorRectangle(recti);
					highLightErrorRectangle(rectj);
					error(Messages.format(Messages.ERROR_NETWORK_NODE_RECTANGLES_INTERSECT, recti.getName(), rectj.getName())+Messages.get(Messages.NETWORK_LOOK_IN_PRESENTATION));
				}
			}

		for (Object sh : shapes) {
			if (sh instanceof ShapePolyLine) {
				if (sh instanceof ShapeCurve)
					error(Messages.get(Messages.ERROR_NETWORK_CURVES_NOT_SUPPORTED));
				ShapePolyLine poly = (ShapePolyLine) sh;
				if (hideNetwork)
					poly.setVisible(false);
				// A polyline must start inside a node, or it could not be connected to the
				// network.
				if (findNodeContainingPoint(poly.getX(), poly.getY()) < 0) {
					highLightErrorShape(poly, new int[]{0});
					error(Messages.format(Messages.ERROR_NETWORK_POLYLINE_START_NOT_IN_NODE, poly.getName())+Messages.get(Messages.NETWORK_LOOK_IN_PRESENTATION));
				}
				// Walks the polyline from node point to node point; points outside every node
				// become bends of the segment. Example: points 0 to 4, with 0 in node A, 1 and 2
				// outside, 3 in B and 4 in C, give segment A to B over points 0 to 3, then B to C
				// over points 3 to 4. The walk ends when istart reaches the last point.
				int istart = 0;
				while (istart < poly.getNPoints() - 1) {
					int iNodeStart = findNodeContainingPoint(poly.getX()
							+ poly.getPointDx(istart),
							poly.getY() + poly.getPointDy(istart));
					int iNodeEnd = -1;
					int iPtStart = istart, iPtEnd = -1;
					int iend;
					for (iend = istart + 1; iend < poly.getNPoints(); iend++) {
						iNodeEnd = findNodeContainingPoint(poly.getX()
								+ poly.getPointDx(iend),
								poly.getY() + poly.getPointDy(iend));
						if (iNodeEnd >= 0) {
							iPtEnd = iend;
							break;
						}
					}
					// Two successive node points inside the same node would form a segment that
					// leads back to its own node.
					if (iNodeEnd == iNodeStart) {
						highLightErrorShape(poly, new int[]{istart, iend});
						highLightErrorRectangle(nodes.get(iNodeEnd));
						error(Messages.format(Messages.ERROR_NETWORK_POLYLINE_TWO_POINTS_IN_NODE, poly.getName(), nodes.get(iNodeEnd).getName())+Messages.get(Messages.NETWORK_LOOK_IN_PRESENTATION));
					} else if (iNodeEnd < 0) {
						highLightErrorShape(poly, new int[]{poly.getNPoints() - 1});
						error(Messages.format(Messages.ERROR_NETWORK_POLYLINE_END_POINT_NOT_IN_NODE, poly.getName())+Messages.get(Messages.NETWORK_LOOK_IN_PRESENTATION));
					} else {
						Segment segment = new Segment(iNodeStart, iNodeEnd, poly,
								iPtStart, iPtEnd);
						segments.add(segment);
						istart = iend;
						continue;
					}
				}
			} else if (sh instanceof ShapeLine) {
				ShapeLine line = (ShapeLine) sh;
				if (hideNetwork)
					line.setVisible(false);
				int iNodeStart = findNodeContainingPoint(line.getX(),
						line.getY());
				if (iNodeStart < 0) {
					highLightErrorShape(line, new int[]{0});
					error(Messages.format(Messages.ERROR_NETWORK_LINE_START_POINT_NOT_IN_NODE, line.getName())+Messages.get(Messages.NETWORK_LOOK_IN_PRESENTATION));
				}
				int iNodeEnd = findNodeContainingPoint(line.getX()
						+ line.getDx(),
						line.getY() + line.getDy());
				if (iNodeEnd < 0) {
					highLightErrorShape(line, new int[]{1});
					error(Messages.format(Messages.ERROR_NETWORK_LINE_END_POINT_NOT_IN_NODE, line.getName())+Messages.get(Messages.NETWORK_LOOK_IN_PRESENTATION));
				}
				if (iNodeEnd == iNodeStart) {
					highLightErrorShape(line, new int[]{0,1});
					highLightErrorRectangle(nodes.get(iNodeEnd));
					error(Messages.format(Messages.ERROR_NETWORK_LINE_TWO_POINTS_IN_NODE, line.getName(), nodes.get(iNodeEnd).getName())+Messages.get(Messages.NETWORK_LOOK_IN_PRESENTATION));
				}
				Segment segment = new Segment(iNodeStart, iNodeEnd, line);
				segments.add(segment);
			}
		}
		//Check duplicated segments
		for (int i=0; i<segments.size(); i++)
			for (int j=i+1; j<segments.size(); j++){
				Segment si = segments.get(i), sj = segments.get(j);
				// Segments have no direction, so duplicates are matched with the same two ends in
				// either order. After a removal j is stepped back so the element that shifted into
				// position j is also compared.
				if ((si.iNodeStart==sj.iNodeStart) && (si.iNodeEnd==sj.iNodeEnd) || (si.iNodeStart==sj.iNodeEnd) && (si.iNodeEnd==sj.iNodeStart)){
					segments.remove(j);
					// The first segment in list order is kept; a duplicate only prints a warning
					// through traceln instead of raising an error.
					traceln(Messages.format(Messages.WARNING_NETWORK_REMOVED_DUPLICATE_SEGMENT, nodes.get(si.iNodeStart).getName(), nodes.get(si.iNodeEnd).getName()));
					j--;
				}
			}
	}

	/**
	 * Computes all-pairs shortest routes by repeated relaxation over neighbor lists; segments
	 * count in both directions. For node f and neighbor fn, a route to t through fn replaces the
	 * current one when shorter, and the f-fn segment becomes the first hop. Example: with A-B of
	 * length 3 and B-C of length 4, at f = A, 3 + 4 = 7 < infinity gives routeLengths[A][C] = 7
	 * through segment A-B.
	 */
	private void fillRoutingTable() {
		int n = nodes.size();
		routeLengths = new float[n][n];
		routeSegments = new Segment[n][n];
		int neighbors[][] = new int[n][n];
		int nNeighbors[] = new int[n];
		for (int f = 0; f < n; f++)
			for (int t = 0; t < n; t++) {
				if (f != t)
					routeLengths[f][t] = Float.POSITIVE_INFINITY;
				else
					routeLengths[f][t] = 0;
			}
		for (int i = 0; i < segments.size(); i++) {
			Segment s = segments.get(i);
			int f = s.iNodeStart, t = s.iNodeEnd;
			routeLengths[f][t] = (float) s.length;
			routeSegments[f][t] = s;
			routeLengths[t][f] = (float) s.length;
			routeSegments[t][f] = s;
			neighbors[f][nNeighbors[f]] = t;
			nNeighbors[f]++;
			neighbors[t][nNeighbors[t]] = f;
			nNeighbors[t]++;
		}
		// Per-node flags: a node's row is worth relaxing again only after a neighbor's row has
		// improved.
		boolean checkagain[] = new boolean[n];
		for (int i = 0; i < n; i++)
			checkagain[i] = true;
		while (true) {
			boolean changed = false;
			for (int f = 0; f < n; f++) {
				if (!checkagain[f])
					continue;
				checkagain[f] = false;
				boolean changedforf = false;
				for (int k = 0; k < nNeighbors[f]; k++) {
					int fn = neighbors[f][k];
					for (int t = 0; t < n; t++) {
						if ((t != f) && (t != fn))
							if (routeLengths[f][fn] + routeLengths[fn][t] < routeLengths[f][t]) {
								routeLengths[f][t] = routeLengths[f][fn] + routeLengths[fn][t];
								routeSegments[f][t] = routeSegments[f][fn];
								changed = true;
								changedforf = true;
							}
					}
				}
				// Routes from f's neighbors that pass through f may now be shorter, so those
				// neighbors are queued again.
				if (changedforf)
					for (int k = 0; k < nNeighbors[f]; k++)
						checkagain[neighbors[f][k]] = true;
			}
			// The loop stops after a full pass with no improvement, when every row is final.
			if (!changed)
				break;
		}
	}

	/**
	 * When the entity is already at the destination, the callback runs at once and nothing is
	 * scheduled. Otherwise the entity leaves static drawing until on_MovingItem_xjal shows it at
	 * the destination.
	 */
	void moveEntityTo(Entity entity, ShapeRectangle destination, NetworkMoveTo callbackobject) {
		ShapeRectangle origin = entity.getNetworkLocation();
		if (origin == destination) {
			callbackobject.moved(entity);
			return;
		}
		if (isAnimator2D()) setStaticItemVisible(entity, false);
		move(entity, null, origin, destination, entity.getNetworkSpeed(), callbackobject);
	}

	/**
	 * Shape added to networkGroup that shows network items: a Shape3DGroup when the group is 3D,
	 * otherwise an anonymous 2D Shape. animator3D holds the same object in the 3D case and null
	 * otherwise, which is what isAnimator2D tests.
	 */
	private Shape animator;

	private Shape3DGroup animator3D;// can be null

	/**
	 * Keeps the current animator when it already sits in networkGroup. Otherwise it builds one
	 * matching the group's kind, removes the old one from its group, and moves the old 3D item
	 * shapes into a new 3D animator so that they survive the change of group.
	 */
	private void setupAnimator() {
		if (animator != null && animator.getGroup()==networkGroup)
			return;
		Shape oldAnimator=animator;
		animator = (Object) networkGroup instanceof Shape3DGroup ? new Shape3DGroup(networkGroup.getPresentable()) : new Shape() {
			private static final long serialVersionUID = -4217082650187519191L;

			@Override
			public boolean contains(double x, double y) {
				return false;
			};

			@Override
			public void draw(Panel panel, Graphics2D g, AffineTransform xform,
					boolean publicOnly) {
				for (AnimatableItem item : shownStaticItems) {
					ShapeRectangle node = item
							.getNetworkLocation();
					double x = node.getX();
					double y = node.getY();
					switch (staticDrawMode) {
						case STATIC_DRAW_TOPLEFT:
							break;
						case STATIC_DRAW_CENTER:
							x += node.getWidth() / 2;
							y += node.getHeight() / 2;
							break;
						case STATIC_DRAW_RANDOM:
							// Splits the identity hash into its upper and lower 16 bits. Example:
							// hash 0x00030005 gives 3 and 5; in a 10 x 4 node that is an offset of
							// (3, 1).
							int hash = System.identityHashCode(item);
							x += Math.abs(hash >> 16) % node.getWidth();
							y += Math.abs(hash << 16 >> 16) % node.getHeight();
							break;
						default:
							break;
					}
					// The same transform is used for every item, so the node rotation is undone
					// right after drawing.
					xform.rotate(node.getRotation(), node.getX(), node.getY());
					item.draw(panel, g, xform, x, y, 0, publicOnly);
					xform.rotate(-node.getRotation(), node.getX(), node.getY());
				}
				if (getDynamicEvents() != null) {
					// Every dynamic event of this object is created by move as a MovingItem, which
					// the cast relies on.
					for (DynamicEvent dyne : getDynamicEvents()) {
						MovingItem mi = (MovingItem) dyne;
						Integer f = nodeIndexes.get(mi.origin);
						if (f == null)
							error(Messages.get(Messages.ERROR_NETWORK_ORIGIN_NOT_IN_NETWORK));
						Integer t = nodeIndexes.get(mi.destination);
						if (t == null)
							error(Messages.get(Messages.ERROR_NETWORK_DEST_NOT_IN_NETWORK));
						// Length covered so far. Example: a route of 100 with totalTime 20 and 5
						// left gives 100 * (1 - 5 / 20) = 75.
						double lcompleted = routeLengths[f][t]
								* (1 - mi.getRest() / mi.totalTime);
						Segment s = routeSegments[f][t];
						double lsegstart = 0, lsegend = s.length;
						boolean donotdraw = false;
						// Follows first-hop segments until the one containing the covered length
						// is found. Example: A to B of 40, then B to C of 60, with 75 covered: 40
						// < 75, so f becomes B, the segment is B-C, and the item is drawn 35 along
						// it. If the walk reaches t first, the item is skipped.
						while (lsegend < lcompleted) {
							f = (s.iNodeStart == f ? s.iNodeEnd : s.iNodeStart);
							if (f.equals(t)) {
								donotdraw = true;
								break;
							}
							s = routeSegments[f][t];
							lsegstart = lsegend;
							lsegend += s.length;
						}
						if (donotdraw)
							continue;
						// Tells drawItem2D whether travel runs from the segment's start node to
						// its end node or the other way.
						boolean forward = (s.iNodeStart==f);
						// Entity moves draw the entity; unit moves draw every unit of the group at
						// the same point.
						if (mi.callbackobject instanceof NetworkMoveTo){
							s.drawItem2D(panel, g, xform,
									publicOnly, mi.entity, lcompleted - lsegstart,
									forward);
						} else {
							for (ResourceUnit unit : mi.units){
								s.drawItem2D(panel, g, xform,
										publicOnly, unit, lcompleted - lsegstart,
										forward);
							}
						}
					}
				}
			}
		};
		animator3D = (animator instanceof Shape3DGroup ? (Shape3DGroup)animator : null);
		if (oldAnimator!=null)
			if (oldAnimator.getGroup()!=null) {
				oldAnimator.getGroup().remove(oldAnimator);
				if ((oldAnimator instanceof Shape3DGroup) && (animator3D!=null)) {
					Shape3DGroup oa3d = (Shape3DGroup)oldAnimator;
					// The shapes are copied to an array first, because they are removed from the
					// list while the loop runs.
					Object[] shapes = oa3d.getShapes().toArray();
					for (Object o : shapes) {
						if (!(o instanceof Shape3DAnimatableItem))
							continue;
						Shape3DAnimatableItem s = (Shape3DAnimatableItem)o;
						oa3d.remove(s);
						animator3D.add(s);
					}
				}
			}
		networkGroup.add(animator);
	}

	/**
	 * Removes the animator from the current networkGroup when one was created.
	 */
	private void destroyAnimator(){
		if (animator != null)
			networkGroup.remove(animator);
	}

	public String toString() {
		String s = getFullName() + ": Network\n";
		s += Messages.get(Messages.NETWORK_TOSTR_NODES) + format(nodes.size()) + "\n";
		s += Messages.get(Messages.NETWORK_TOSTR_SEGMENTS) + format(segments.size()) + "\n";
		s += Messages.get(Messages.NETWORK_TOSTR_ITEMS);
		s += Messages.get(Messages.NETWORK_TOSTR_MOVING) + format(nMoving()) + "\n";
		s += Messages.get(Messages.NETWORK_TOSTR_STATIC_SHOWN) + format(nStatic()) + "\n";
		return s;
	}

	/**
	 * Counts scheduled MovingItem events, one for each entity move or unit group in transit.
	 */
	public int nMoving() {
		return getDynamicEvents() == null ? 0 : getDynamicEvents().size();
	}

	/**
	 * Showing an item that is already shown raises an error; hiding an item that is not shown
	 * changes nothing but the flag.
	 */
	void setStaticItemVisible(AnimatableItem item, boolean visible) {
		if (visible) {
			if (shownStaticItems.contains(item)) {
				error(Messages.format(Messages.ERROR_NETWORK_STATIC_ITEM_ALREADY_DISPLAYED, item));
			}
			shownStaticItems.add(item);
		} else
			shownStaticItems.remove(item);
		item.networkData.shownStatic = visible;
	}

	/**
	 * Turns the pool array into distinct pools with counts; example: [P, Q, P] becomes pools [P,
	 * Q] and quantities [2, 1]. Each distinct pool must belong to this network. With priorities
	 * on, the request goes before the first one of lower priority, so equal priorities keep
	 * arrival order; with queued priorities [5, 3, 3], a new 4 goes to index 1.
	 */
	void request(NetworkSeize seizeobject, Entity entity, NetworkResourcePool pools[]) {
		// build list of pools (many could have the same pool)
		ArrayList<NetworkResourcePool<?>> rpools = new ArrayList<NetworkResourcePool<?>>();
		ArrayList<Integer> rquantities = new ArrayList<Integer>();
		for (NetworkResourcePool rpool : pools) {
			int index = rpools.indexOf(rpool);
			if (index < 0) {
				if (rpool.port.getNetwork() != this)
					error(Messages.format(Messages.ERROR_NETWORK_CAUSED_RESPOOL_NOT_IN_NETWORK, seizeobject.getFullName(), rpool.getFullName()));
				rpools.add(rpool);
				rquantities.add(1);
			} else {
				rquantities.set(index, rquantities.get(index) + 1);
			}
		}
		Request req = new Request(seizeobject, entity, rpools, rquantities);
		if (enablePriorities && !requests.isEmpty()) {
			double prio = priority(entity);
			int i;
			for (i = 0; i < requests.size(); i++)
				if (priority(requests.get(i).entity) < prio)
					break;
			requests.add(i, req);
		} else
			requests.add(req);
		check.restart();
	}

	/**
	 * Each unit is handed back to its own pool, and the queue is examined once afterwards.
	 */
	void release(Entity entity, ResourceUnit[] units, boolean movingGoHome) {
		for (ResourceUnit rpi : units) {
			NetworkResourcePool pool = (NetworkResourcePool) rpi
					.getResourcePool();
			pool.takeUnitBack(entity, rpi, movingGoHome);
		}
		check.restart();
	}

	/**
	 * Removes only the first queued request of that entity, matched by identity. The restart lets
	 * requests that it held back through reservations be examined again.
	 */
	void cancel(Entity entity) {
		for (int i = 0; i < requests.size(); i++) {
			Request request = requests.get(i);
			if (request.entity == entity) {
				requests.remove(i);
				check.restart();
				break;
			}
		}
	}

	/**
	 * Units that start from different nodes are grouped by origin, and each group travels
	 * separately at its own speed. In that case the caller's array is emptied as entries are
	 * taken. Example: origins [A, B, A] give group [u0, u2] from A and group [u1] from B.
	 */
	void sendUnitsTo(Entity entity, ResourceUnit[] units, ShapeRectangle destination,
					 NetworkSendTo callbackobject) {
		// check if origin is the same for all resources
		ShapeRectangle origin0 = units[0].getNetworkLocation();
		boolean sameorigin = true;
		for (ResourceUnit unit : units)
			if (unit.getNetworkLocation() != origin0) {
				sameorigin = false;
				break;
			}
		if (!sameorigin) {
			// create groups having the same origin, and send them
			for (int i = 0; i < units.length; i++) {
				if (units[i] == null)
					continue;
				ShapeRectangle origini = units[i].getNetworkLocation();
				int n = 1;
				for (int j = i + 1; j < units.length; j++) {
					if (units[j] != null
							&& units[j].getNetworkLocation() == origini) {
						n++;
					}
				}
				ResourceUnit unitgroup[] = new ResourceUnit[n];
				int k = 0;
				for (int j = i; j < units.length; j++) {
					if (units[j] != null
							&& units[j].getNetworkLocation() == origini) {
						unitgroup[k] = units[j];
						units[j] = null;
						k++;
					}
				}
				sendUnitGroupTo(entity, unitgroup, destination, callbackobject);
			}
		} else
			sendUnitGroupTo(entity, units, destination, callbackobject);
	}

	/**
	 * The delay is the route length divided by speed; example: length 120 at speed 4 gives 30,
	 * used both as the event delay and as totalTime. Every moved item's movingItem then points to
	 * the event, so fillPosition can place it along the route.
	 */
	private void move(Entity entity, ResourceUnit[] units, ShapeRectangle origin, ShapeRectangle destination,
					  double speed, ActiveObject callbackobject) {
		Integer iorigin = nodeIndexes.get(origin);
		if (iorigin == null) {
			highLightErrorRectangle(origin);
			error(Messages.format(Messages.ERROR_NETWORK_CAUSED_ORIGIN_NOT_IN_NETWORK, callbackobject.getFullName(), origin.getName())+Messages.get(Messages.NETWORK_LOOK_IN_PRESENTATION));
		}
		Integer idestination = nodeIndexes.get(destination);
		if (idestination == null){
			highLightErrorRectangle(destination);
			error(Messages.format(Messages.ERROR_NETWORK_CAUSED_DEST_NOT_IN_NETWORK, callbackobject.getFullName(), destination.getName())+Messages.get(Messages.NETWORK_LOOK_IN_PRESENTATION));
		}
		double length = routeLengths[iorigin][idestination];
		// Unreachable pairs keep the float positive infinity, which widens to the double infinity
		// tested here.
		if (length == Double.POSITIVE_INFINITY){
			highLightErrorRectangle(origin);
			highLightErrorRectangle(destination);
			error(Messages.format(Messages.ERROR_NETWORK_CAUSED_DEST_UNREACHABLE, callbackobject.getFullName(), destination.getName(), origin.getName())+Messages.get(Messages.NETWORK_LOOK_IN_PRESENTATION));
		}
		double dt = length / speed;
		MovingItem mi = create_MovingItem(dt, entity, units, origin, destination, dt, callbackobject);
		// For sends and home returns, every unit is in motion; for entity moves, the entity and
		// its attached units are.
		if (!(callbackobject instanceof NetworkMoveTo)){
			for (ResourceUnit u : units)
				u.networkData.movingItem = mi;
		}
		else {
			entity.networkData.movingItem = mi;
			if (units!=null) for (ResourceUnit u : units)
				if (u.networkData.attachedTo!=null)
					u.networkData.movingItem = mi;
		}
	}

	/**
	 * The group travels at the speed of its slowest moving unit, and portable units ride along
	 * without affecting it. Example: moving units with speeds 5 and 3 plus one portable unit
	 * travel at 3. A group already at its destination calls back at once.
	 */
	private void sendUnitGroupTo(Entity entity, ResourceUnit[] units, ShapeRectangle destination,
								 NetworkSendTo callbackobject) {
		ShapeRectangle origin = units[0].getNetworkLocation();
		double speed = Double.POSITIVE_INFINITY;
		boolean canmove = false;
		for (ResourceUnit unit : units) {
			int type = ((NetworkResourcePool) unit.getResourcePool()).type;
			if (type == RESOURCE_STATIC)
				error(Messages.format(Messages.ERROR_NETWORK_CAUSED_STATIC_RESUNIT_CANT_BE_SENT, callbackobject.getFullName()));
			if (type == RESOURCE_MOVING) {
				canmove = true;
				speed = Math.min(speed, unit.getNetworkSpeed());
			}
		}
		if (!canmove)
			error(Messages.format(Messages.ERROR_NETWORK_CAUSED_PORTABLE_RESUNIT_CANT_BE_SENT, callbackobject.getFullName()));
		if (origin == destination) {
			callbackobject.moved(entity, units.length);
			return;
		}
		if (isAnimator2D()) {
			for (ResourceUnit unit : units)
				setStaticItemVisible(unit, false);
		}
		move(entity, units, origin, destination, speed, callbackobject);
	}

	/**
	 * Returns null when no node contains the point.
	 */
	ShapeRectangle findNodeRectangleContainingPoint(double x, double y) {
		int i = findNodeContainingPoint(x, y);
		return i < 0 ? null : nodes.get(i);
	}

	/**
	 * Setting null and then the same group forces a full rebuild of nodes, routes and animator.
	 * Nothing happens when the group is already null, since both calls return early.
	 */
	public void refreshNetwork() {
		ShapeGroup group = this.networkGroup;
		set_networkGroup(null);
		set_networkGroup(group);
	}

	/**
	 * Fills pos for 3D display in one of three ways. A moving item is placed along its current
	 * segment. A resource unit resting at home with a stored coordinate uses that coordinate. Any
	 * other item is placed inside its node according to staticDrawMode, rotated with the node. A
	 * moving item that walks past its destination leaves pos unchanged.
	 */
	void fillPosition(AnimatableItem item, Position pos) {
		MovingItem mi = item.networkData.movingItem;
		if (mi!=null) {
			Integer f = nodeIndexes.get(mi.origin);
			if (f == null)
				error(Messages.get(Messages.ERROR_NETWORK_ORIGIN_NOT_IN_NETWORK));
			Integer t = nodeIndexes.get(mi.destination);
			if (t == null)
				error(Messages.get(Messages.ERROR_NETWORK_DEST_NOT_IN_NETWORK));
			double lcompleted = routeLengths[f][t]
					* (1 - mi.getRest() / mi.totalTime);
			Segment s = routeSegments[f][t];
			double lsegstart = 0, lsegend = s.length;
			boolean donotdraw = false;
			while (lsegend < lcompleted) {
				f = (s.iNodeStart == f ? s.iNodeEnd : s.iNodeStart);
				if (f.equals(t)) {
					donotdraw = true;
					break;
				}
				s = routeSegments[f][t];
				lsegstart = lsegend;
				lsegend += s.length;
			}
			if (!donotdraw) {
				boolean forward = (s.iNodeStart == f);
				s.fillPosition(pos, lcompleted - lsegstart, forward);
			}
			return;
		} else if (item instanceof ResourceUnit && item.networkData.location==item.networkData.home && item.networkData.x != Double.POSITIVE_INFINITY) {
			pos.x = item.networkData.x;
			pos.y = item.networkData.y;
			pos.z = item.networkData.z;
			pos.angle = 0;
			pos.angleVertical = 0;
			return;
		} else {
			ShapeRectangle node = item.getNetworkLocation();
			// Top-left and unknown modes both use a zero offset, placing the item at the node's
			// corner.
			switch (staticDrawMode) {
				case STATIC_DRAW_TOPLEFT:
				default:
					pos.y = 0;
					pos.x = 0;
					break;
				case STATIC_DRAW_CENTER:
					pos.x = node.getWidth() / 2;
					pos.y = node.getHeight() / 2;
					break;
				case STATIC_DRAW_RANDOM:
					int hash = System.identityHashCode(item);
					pos.x = Math.abs(hash >> 16) % node.getWidth();
					pos.y = Math.abs(hash << 16 >> 16) % node.getHeight();
					break;
			}
			// Rotates the offset by the node rotation. Example: a node at (100, 50) rotated by
			// pi/2 in center mode with size 10 x 4 turns offset (5, 2) into (-2, 5), so pos is
			// (98, 55).
			if (node.getRotation() != 0) {
				// Cosine and sine are recomputed only when the angle differs from the last one
				// used.
				if (node.getRotation()!=cachedAngle){
					cachedAngle = node.getRotation();
					cachedCos = Math.cos(cachedAngle);
					cachedSin = Math.sin(cachedAngle);
				}
				double d = cachedCos * pos.x - cachedSin * pos.y;
				pos.y = cachedSin * pos.x + cachedCos * pos.y;
				pos.x = d;
			}
			pos.x += node.getX();
			pos.y += node.getY();
			pos.z = Utils3D.getTopZ(node);
			pos.angle = node.getRotation();
			pos.angleVertical = 0.0;
			return;
		}
	}

	/**
	 * Cache of the last rotation angle used by fillPosition and its cosine and sine, shared by all
	 * calls.
	 */
	private double cachedCos = 0.0, cachedSin = 0.0, cachedAngle = 0.0;

	/**
	 * Builds the network only once, until onChange_networkGroup clears the flag; with a null group
	 * it only sets the flag.
	 */
	void initialize() {
		if (initialized)
			return;
		if (networkGroup != null) {
			createNetwork();
			setupAnimator();
		}
		initialized = true;
	}

	/**
	 * Returns the shortest route length over segments: 0 for the same node and positive infinity
	 * when there is no route.
	 */
	public double distanceBetween(ShapeRectangle from,	ShapeRectangle to) {
		Integer ifrom = nodeIndexes.get(from);
		if (ifrom == null)
			error(Messages.format(Messages.ERROR_NETWORK_DISTANCE_NODE_NOT_IN_NETWORK, from.getName()));
		Integer ito = nodeIndexes.get(to);
		if (ito == null)
			error(Messages.format(Messages.ERROR_NETWORK_DISTANCE_NODE_NOT_IN_NETWORK, to.getName()));
		return routeLengths[ifrom][ito];
	}

	/**
	 * Created in setupPlainVariables_xjal, before the network is first built.
	 */
	private Map<ShapeRectangle, Integer> nodeIndexes;

	private boolean initialized;

	/**
	 * Places an arrow offset by (-3, -3) and a small circle at the point, both added to the
	 * shape's own group.
	 */
	private void highLightErrorPoint(double x, double y, ShapeGroup group){
		ShapePolyLine arrow = new ShapePolyLine(true, x-3, y-3,
				null, redsemitransparent, 7,
				arrowSE[0], arrowSE[1],
				true, 0.0, 0);
		ShapeOval circle = new ShapeOval(true, x,
				y, 0,
				redsemitransparent, null, 5, 5,
				1, 0);
		group.add(arrow);
		group.add(circle);
	}

	private void highLightErrorPoint3D(double x, double y, double z, ShapeGroup group){
		ShapePolyLine arrow = Utils3D.create3DPolyLine(true, x-3, y-3,
				z,
				null, redsemitransparent, 7,
				arrowSE[0], arrowSE[1], arrowSE[2],
				true,
				4, 0, 0);
		ShapeOval circle = Utils3D.create3DOval(true, x,
				y, z, 0,
				redsemitransparent, null, 5, 5,
				4,
				1, 0);
		group.add(arrow);
		group.add(circle);
	}

	/**
	 * Shows the faulty shape with a gold outline, then marks the listed points. For paths the
	 * indexes are path points; for straight segments, 0 is the start and 1 is the end, and other
	 * indexes are ignored. No markers are added when the shape has no group.
	 */
	void highLightErrorShape(Shape shape, int[] points){
		shape.setVisible(true);
		if ((Object) shape instanceof ShapeLineFill){
			ShapeLineFill slf = (ShapeLineFill)(Object)shape;
			slf.setFillColor(null);
			slf.setLineColor(UtilitiesColor.gold);
			slf.setLineWidth(2);
		}
		else if (shape instanceof ShapeLine){
			ShapeLine line = (ShapeLine)shape;
			line.setColor(UtilitiesColor.gold);
			line.setLineWidth(2);
		}
		ShapeGroup group = shape.getGroup();
		if ((points!=null) && (group!=null)){
			double x = shape.getX();
			double y = shape.getY();
			if (shape instanceof Path3D){
				Path3D poly = (Path3D)shape;
				double z = Utils3D.getTopZ(shape);
				for (int ipt : points)
					highLightErrorPoint3D(x+poly.getPointDx(ipt), y+poly.getPointDy(ipt), z+poly.getPointDz(ipt), group);
			}
			else if (shape instanceof Path2D){
				Path2D poly = (Path2D)shape;
				for (int ipt : points)
					highLightErrorPoint(x+poly.getPointDx(ipt), y+poly.getPointDy(ipt), group);
			}
			else if (shape instanceof Segment3D){
				Segment3D line = (Segment3D)shape;
				for (int ipt : points){
					if (ipt==0)
						highLightErrorPoint3D(x, y, Utils3D.getTopZ(shape), group);
					if (ipt==1)
						highLightErrorPoint3D(line.getEndX(), line.getEndY(), line.getEndZ(), group);
				}
			}
			else if (shape instanceof Segment2D){
				Segment2D line = (Segment2D)shape;
				for (int ipt : points){
					if (ipt==0)
						highLightErrorPoint(x, y, group);
					if (ipt==1)
						highLightErrorPoint(line.getEndX(), line.getEndY(), group);
				}
			}
		}
	}

	/**
	 * Moves the first unit of the given pool from one entity's unit list to the other's,
	 * re-attaching it when attached. Only one unit moves per call, and an error is raised when the
	 * source holds none from that pool.
	 */
	public void transferResourceUnit(Entity from, Entity to, NetworkResourcePool pool) {
		Network fromNetwork = from.getNetwork();
		if (fromNetwork != this) {
			error(Messages.get(Messages.ERROR_NETWORK_TRANSFER_RESOURCE_SOURCE_NOT_IN_NETWORK));
		}
		if (to.getNetwork() != this) {
			error(Messages.get(Messages.ERROR_NETWORK_TRANSFER_RESOURCE_TARGET_NOT_IN_NETWORK));
		}

		LinkedList<ResourceUnit> fromunits = from.getNetworkResourceUnits();
		for (ListIterator<ResourceUnit> li = fromunits.listIterator(); li.hasNext();) {
			ResourceUnit unit = li.next();
			if (unit.getResourcePool() == pool) {
				li.remove();
				to.addNetworkResourceUnit(unit);
				if (unit.isNetworkAttached())
					unit.setNetworkAttached(to);
				return;
			}
		}
		error(Messages.get(Messages.ERROR_NETWORK_TRANSFER_SOURCE_NOT_POSSESS_RESOURCE));
	}

	/**
	 * Only in 3D mode. The item's 3D shape is created on the first call; a resource unit with no
	 * shape, no other shape and a transparent color gets the object but is not added on that call.
	 */
	void addItem(AnimatableItem item) {
		if (isAnimator2D()) return;
		if (item.networkData.shape3D == null) {
			item.networkData.shape3D = new Shape3DAnimatableNetworkItem(item, tmpPos);
			if (item instanceof ResourceUnit){
				ResourceUnit ru = (ResourceUnit)item;
				if ((ru.getShape()==null) && (ru.getOtherShape()==null) && (ru.getColor()==UtilitiesColor.transparent))
					return;
			}
		}
		animator3D.add(item.networkData.shape3D);
	}

	/**
	 * Does nothing in 2D mode or when the item has no 3D shape yet.
	 */
	void removeItem(AnimatableItem item) {
		if (isAnimator2D()) return;
		if (item.networkData.shape3D == null) return;
		animator3D.remove(item.networkData.shape3D);
	}

	/**
	 * Adds a 3D shape only when the item has none; an existing shape is left as it is.
	 */
	void ensureNetworkItemIsShown(AnimatableItem item) {
		if (isAnimator2D()) return;
		if (item.networkData.shape3D == null) {
			item.networkData.shape3D = new Shape3DAnimatableNetworkItem(item, tmpPos);
			animator3D.add(item.networkData.shape3D);
		}
	}

	/**
	 * In 2D mode the static drawing set is updated as well; the visible flag is stored in both
	 * modes.
	 */
	void setItemVisible(AnimatableItem item, boolean visible) {
		if (isAnimator2D())
			setStaticItemVisible(item, visible);
		item.networkData.visible = visible;
	}

	boolean isAnimator2D() {
		return animator3D == null;
	}

	/**
	 * In 3D, every child of the animator is an item shape, and moving ones are subtracted; in 2D,
	 * the static set is counted directly.
	 */
	private int nStatic(){
		return (animator3D!=null ? animator3D.size()-nMoving() : shownStaticItems.size());
	}

	static final Font _textNMoving_Font = new Font("SansSerif", 0, 8);

	static final Color _line_LineColor = new Color(0xFF1B42AA, true);

	static final Color _line1_LineColor = new Color(0xFF1B42AA, true);

	static final Color _line2_LineColor = new Color(0xFF1B42AA, true);

	static final Color _line3_LineColor = new Color(0xFF1B42AA, true);

	static final Color _line4_LineColor = new Color(0xFF1B42AA, true);

	static final Color _line5_LineColor = new Color(0xFF1B42AA, true);

	static final Color _line6_LineColor = new Color(0xFF1B42AA, true);

	static final Color _line7_LineColor = new Color(0xFF1B42AA, true);

	static final Color _line8_LineColor = new Color(0xFF1B42AA, true);

	static final Color _oval_LineColor = new Color(0xFF1B42AA, true);

	static final Color _oval4_LineColor = new Color(0xFF1B42AA, true);

	static final Color _oval5_LineColor = new Color(0xFF1B42AA, true);

	static final Color _oval8_LineColor = new Color(0xFF1B42AA, true);

	static final Color _oval7_LineColor = new Color(0xFF1B42AA, true);

	static final Color _oval6_LineColor = new Color(0xFF1B42AA, true);

	/**
	 * Ids of the icon's shapes; each getShape method below switches on them and passes other ids
	 * to the superclass.
	 */
	static final int _line = 1;
	static final int textNMoving = 2;
	static final int clickSensitiveArea = 3;
	static final int _line1 = 4;
	static final int _line2 = 5;
	static final int _line3 = 6;
	static final int _line4 = 7;
	static final int _line5 = 8;
	static final int _line6 = 9;
	static final int _line7 = 10;
	static final int _line8 = 11;
	static final int oval = 12;
	static final int oval4 = 13;
	static final int oval5 = 14;
	static final int oval8 = 15;
	static final int oval7 = 16;
	static final int oval6 = 17;

	static final int presentation=0;
	/**
	 * Lists the ids that make up the icon group returned by getShapeGroupContent.
	 */
	static final int[] _icon_content = new int[]{_line, textNMoving, clickSensitiveArea, _line1, _line2, _line3, _line4, _line5, _line6, _line7, _line8, oval, oval4, oval5, oval8, oval7, oval6};
	static final int icon = (-1);

	public boolean onShapeClick(int p_xjal, int p_i_xjal, double x, double y){
		switch (p_xjal){
		// Clicks on the click-sensitive area are consumed here.
		case clickSensitiveArea: return true;
		default: return super.onShapeClick(p_xjal, p_i_xjal, x, y);
		}
	}

	public int[] getShapeGroupContent(int p_xjal) {
		switch (p_xjal) {
		case icon: return _icon_content;
		default: return super.getShapeGroupContent(p_xjal);
		}
	}

	public String getNameOfShape(int p_xjal) {
		switch (p_xjal) {
		case textNMoving: return "textNMoving";
		case clickSensitiveArea: return "clickSensitiveArea";
		case oval: return "oval";
		case oval4: return "oval4";
		case oval5: return "oval5";
		case oval8: return "oval8";
		case oval7: return "oval7";
		case oval6: return "oval6";
		default: return super.getNameOfShape(p_xjal);
		}
	}

	public int getShapeType(int p_xjal) {
		switch (p_xjal) {
		case presentation: return 0;
		case icon: return 0;
		case textNMoving: return 9;
		case clickSensitiveArea: return 7;
		case oval: return 8;
		case oval4: return 8;
		case oval5: return 8;
		case oval8: return 8;
		case oval7: return 8;
		case oval6: return 8;
		default: return super.getShapeType(p_xjal);
		}
	}

	public double getShapeX(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		case textNMoving: return 54;
		case clickSensitiveArea: return 39;
		case oval: return 40;
		case oval4: return 50;
		case oval5: return 40;
		case oval8: return 50;
		case oval7: return 60;
		case oval6: return 60;
		default: return super.getShapeX(p_xjal, p_i_xjal);
		}
	}

	public double getShapeY(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		case textNMoving: return 18;
		case clickSensitiveArea: return 24;
		case oval: return 30;
		case oval4: return 25;
		case oval5: return 40;
		case oval8: return 35;
		case oval7: return 40;
		case oval6: return 30;
		default: return super.getShapeY(p_xjal, p_i_xjal);
		}
	}

	public java.awt.Color getShapeLineColor(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		case clickSensitiveArea: return null;
		case oval: return _oval_LineColor;
		case oval4: return _oval4_LineColor;
		case oval5: return _oval5_LineColor;
		case oval8: return _oval8_LineColor;
		case oval7: return _oval7_LineColor;
		case oval6: return _oval6_LineColor;
		default: return super.getShapeLineColor(p_xjal, p_i_xjal);
		}
	}

	public java.awt.Color getShapeFillColor(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		case textNMoving: return UtilitiesColor.green;
		case clickSensitiveArea: return null;
		case oval: return UtilitiesColor.royalBlue;
		case oval4: return UtilitiesColor.royalBlue;
		case oval5: return UtilitiesColor.royalBlue;
		case oval8: return UtilitiesColor.royalBlue;
		case oval7: return UtilitiesColor.royalBlue;
		case oval6: return UtilitiesColor.royalBlue;
		default: return super.getShapeFillColor(p_xjal, p_i_xjal);
		}
	}

	public int getShapeLineStyle(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		case clickSensitiveArea: return 0;
		case oval: return 0;
		case oval4: return 0;
		case oval5: return 0;
		case oval8: return 0;
		case oval7: return 0;
		case oval6: return 0;
		default: return super.getShapeLineStyle(p_xjal, p_i_xjal);
		}
	}

	public double getShapeWidth(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		case clickSensitiveArea: return 22;
		case oval: return 4;
		case oval4: return 4;
		case oval5: return 4;
		case oval8: return 4;
		case oval7: return 4;
		case oval6: return 4;
		default: return super.getShapeWidth(p_xjal, p_i_xjal);
		}
	}

	public double getShapeHeight(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		case clickSensitiveArea: return 21;
		case oval: return 4;
		case oval4: return 4;
		case oval5: return 4;
		case oval8: return 4;
		case oval7: return 4;
		case oval6: return 4;
		default: return super.getShapeHeight(p_xjal, p_i_xjal);
		}
	}

	public double getShapeRadiusX(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		case clickSensitiveArea: return 5;
		case oval: return 2;
		case oval4: return 2;
		case oval5: return 2;
		case oval8: return 2;
		case oval7: return 2;
		case oval6: return 2;
		default: return super.getShapeRadiusX(p_xjal, p_i_xjal);
		}
	}

	public double getShapeRadiusY(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		case clickSensitiveArea: return 5;
		case oval: return 2;
		case oval4: return 2;
		case oval5: return 2;
		case oval8: return 2;
		case oval7: return 2;
		case oval6: return 2;
		default: return super.getShapeRadiusY(p_xjal, p_i_xjal);
		}
	}

	public Object getShapeText(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		// The icon text shows the number of movements in progress.
		case textNMoving: return format(nMoving());
		default: return super.getShapeText(p_xjal, p_i_xjal);
		}
	}

	public Font getShapeFont(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		case textNMoving: return _textNMoving_Font;
		default: return super.getShapeFont(p_xjal, p_i_xjal);
		}
	}

	public int getShapeTextAlignment(int p_xjal, int p_i_xjal) {
		switch (p_xjal) {
		case textNMoving: return 0;
		default: return super.getShapeTextAlignment(p_xjal, p_i_xjal);
		}
	}


	/**
	 * Line shapes of the icon, handed out by id through getPersistentShape.
	 */
	ShapeLine line = new ShapeLine(true, 40, 30, _line_LineColor, 20, 10,
			1, 0);

	ShapeLine line1 = new ShapeLine(true, 50, 25, _line1_LineColor, 10,
			5, 1, 0);

	ShapeLine line2 = new ShapeLine(true, 40, 40, _line2_LineColor, 10,
			5, 1, 0);

	ShapeLine line3 = new ShapeLine(true, 40, 30, _line3_LineColor, 10,
			-5, 1, 0);

	ShapeLine line4 = new ShapeLine(true, 40, 40, _line4_LineColor, 20,
			-10, 1, 0);

	ShapeLine line5 = new ShapeLine(true, 50, 45, _line5_LineColor, 10,
			-5, 1, 0);

	ShapeLine line6 = new ShapeLine(true, 60, 40, _line6_LineColor, 0,
			-10, 1, 0);

	ShapeLine line7 = new ShapeLine(true, 40, 40, _line7_LineColor, 0,
			-10, 1, 0);

	ShapeLine line8 = new ShapeLine(true, 50, 50, _line8_LineColor, 0,
			-25, 1, 0);

	public Object getPersistentShape(int p_xjal) {
		switch (p_xjal) {
		case _line:
			return line;
		case _line1:
			return line1;
		case _line2:
			return line2;
		case _line3:
			return line3;
		case _line4:
			return line4;
		case _line5:
			return line5;
		case _line6:
			return line6;
		case _line7:
			return line7;
		case _line8:
			return line8;
		default: return null;
		}
	}

	private void drawModelElements_Ports_xjal(Panel _panel, java.awt.Graphics2D _g, boolean _publicOnly){
		drawPort(_panel, _g, 50, 50, -40, 0, null, access);
	}

	/**
	 * These variables are drawn and inspectable only when not limited to public elements; the
	 * click handler below checks the same coordinates.
	 */
	private void drawModelElements_PlainVariables_xjal(Panel _panel, java.awt.Graphics2D _g, boolean _publicOnly){
		if (!_publicOnly) this.drawPlainVariable(_panel, _g, 200, 1000, 10, 0, "arrowSE", arrowSE, true);
		if (!_publicOnly) this.drawPlainVariable(_panel, _g, 200, 1050, 10, 0, "arrowNE", arrowNE, true);
		if (!_publicOnly) this.drawPlainVariable(_panel, _g, 200, 1100, 10, 0, "redsemitransparent", redsemitransparent, true);
	}

	public void drawModelElements(Panel _panel, java.awt.Graphics2D _g, boolean _publicOnly){
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
		drawModelElements_PlainVariables_xjal(_panel, _g, _publicOnly);
	}

	private boolean onClickModelAt_PlainVariables_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly){
		if (!_publicOnly && modelElementContains(_x, _y, 200, 1000)){ _panel.addInspect(200, 1000, this, "arrowSE"); return true; }
		if (!_publicOnly && modelElementContains(_x, _y, 200, 1050)){ _panel.addInspect(200, 1050, this, "arrowNE"); return true; }
		if (!_publicOnly && modelElementContains(_x, _y, 200, 1100)){ _panel.addInspect(200, 1100, this, "redsemitransparent"); return true; }
		return false;
	}

	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly){
		if (modelElementContains(_x, _y, 50, 50)){ _panel.addInspect(50, 50, this, "access"); return true; }
		return false;
	}

	/**
	 * Plain variables are checked before the port, and the first hit consumes the click.
	 */
	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly){
		if (onClickModelAt_PlainVariables_xjal(_panel, _x, _y, _clickCount, _publicOnly)) return true;
		if (onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly)) return true;
		return false;
	}


	public String getNameOf(Port<?,?> _p){
		if (_p == access) return "access";
		return null;
	}

	/**
	 * Port registered in onStartup and unregistered in onDestroy.
	 */
	public NetworkResourceAccessPort access = new NetworkResourceAccessPort(this);

	/**
	 * Queued seize request: pools and quantities are parallel lists, and quantities.get(i) units
	 * are needed from pools.get(i).
	 */
	private static class Request implements Serializable{
		private static final long serialVersionUID = 1053541477453926303L;

		NetworkSeize<?> seizeobject;
		Entity entity;
		ArrayList<NetworkResourcePool<?>> pools;
		ArrayList<Integer> quantities;

		Request(NetworkSeize<?> seizeobject, Entity entity, ArrayList<NetworkResourcePool<?>> pools, ArrayList<Integer> quantities) {
			super();
			this.seizeobject = seizeobject;
			this.entity = entity;
			this.pools = pools;
			this.quantities = quantities;
		}
	}

	public Network(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Network> collection) {
		super(engine, owner, collection);
	}

	/**
	 * nodeIndexes and tmpPos must exist before initial conditions and onCreate run.
	 */
	public void create(){
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	/**
	 * check is started before onStartup builds the network.
	 */
	public void start(){
		check.start();

		onStartup();
	}

	/**
	 * Registers the access port and then builds the network from networkGroup.
	 */
	public void onStartup(){
		super.onStartup();
		access.register();
		initialize();
	}

	public void setupPlainVariables_xjal(){
		nodeIndexes = new HashMap<ShapeRectangle, Integer>();
		initialized = false;
		tmpPos = new Position();
	}

	public void onDestroy(){
		super.onDestroy();
		check.onDestroy();
		access.unregister();
		destroyAnimator();
	}

	private void writeObject(java.io.ObjectOutputStream _stream) throws IOException{
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}

	/**
	 * The access port and the check event are reattached to this object after the fields are read.
	 */
	private void readObject(java.io.ObjectInputStream _stream) throws IOException, ClassNotFoundException{
		_stream.defaultReadObject();
		access.restoreOwner(this);
		check.restoreOwner(this);
		finishReadObject_xjal(_stream, Network.class);
	}

	private static final long serialVersionUID = 1173494913649L;
}
