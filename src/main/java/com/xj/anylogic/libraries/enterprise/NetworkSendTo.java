/*
 * Takes one entity at a time from in, resolves a destination on the entity's network according to
 * destinationType, and asks the network to send there the units the entity holds from the pools
 * that resources() lists. Entities whose units are travelling wait in entities, each with a count
 * of units still awaited. moved() lowers that count as arrivals are reported, and at zero it runs
 * onExit and pushes the entity to out. If no pools are requested, the entity leaves at once. The
 * inMonitor condition event drives intake and is restarted after each entity. The remaining
 * methods describe the block's icon shapes and its two ports.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.ListIterator;

//A block sending the entity into a particular location of the network

public class NetworkSendTo<T extends Entity> extends ActiveObject 
{

	//entity parameters
	
	public LinkedList<EntityRecord> entities = new LinkedList<EntityRecord>();
	
	/**
	 *  Contains the resources taken by the NetworkSendTo block, and to be sent
	 *  Default: null (indicates no resources), 0-length array means no resources
	 */
	public NetworkResourcePool[] resources(T owner)
	{
		// Returning null or an empty array means no units are collected, no record is added and
		// nothing is handed to the network for this entity: it goes on to out at once.
		return null;
	}

	/** Indicates the type of the destination to move the agent to
	 *  Default: DEST_NODE
	 */
	public int destinationType;

	/** Calculates the node to send the agent to
	 *  Default: null
	 *  (Applicable for destinationType of DEST_NODE)
	 */
	public ShapeRectangle destinationNode(T owner)
	{
		// Left as null, a DEST_NODE block reaches the no-destination error in executeActionOf;
		// overriding this supplies the node.
		return null;
	}

	/** Specifies the network resource pool to find the unit at the new location
	    (Applicable for destinationType of DEST_RESOURCE or DEST_RESOURCE_HOME)
	*/
	public NetworkResourcePool destinationResource()
	{
		// With null, the DEST_RESOURCE search compares each unit's pool against null, so no
		// destination is found unless this is overridden.
		return null;
	}

	/** 
	 *  Executed on arrival
	 */
	public void onEnter(T owner)
	{
	}

	/** 
	 *  Executed when all the units have arrived, immediately before the entity leaves via out
	 */
	public void onExit(T owner)
	{
	}

	/**
	 * The parent's defaults are applied first, then destinationType is reset to its own default.
	 */
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		destinationType = _destinationType_DefaultValue_xjal();
	}

	public int _destinationType_DefaultValue_xjal() {
		NetworkSendTo<T> _xjal_this = this;
		return DEST_NODE;
	}
	/**
	 * Only a real change fires the hooks, and onChange makes inMonitor re-check its condition.
	 */
	public void set_destinationType(int value) {
		if(value != destinationType) {
			destinationType = value;
			onChange_destinationType();
			onChange();
		}
	}
	void onChange_destinationType() {
	}
	
	//monitor fields
	
	public EventCondition inMonitor = new EventCondition(this);
	
	public String getNameOf(EventCondition _e)
	{
		if (_e == inMonitor)
		{
			return "inMonitor";
		} else
		{
			return super.getNameOf(_e);
		}
	}

	/**
	 * The monitor fires whenever the in port holds a ready entity; the action below then consumes
	 * it.
	 */
	public boolean testConditionOf(EventCondition _e)
	{
		if (_e == inMonitor)
		{
			return in.isEntityReady();
		} else
		{
			return super.testConditionOf(_e);
		}
	}

	/**
	 * Handles one arrival in this order: notify, resolve the destination, collect and detach
	 * units, then either queue and send or release at once. Other events go to the superclass.
	 */
	public void executeActionOf(EventCondition _e)
	{
		if (_e == inMonitor)
		{
			// A null entity skips all processing, but the monitor is still restarted below.
			T entity = (T)in.getEntity();
			if(entity != null)
			{
				onEnter(entity);			//notifying the subclasses

				//calculating the destination
				final Network network = entity.getNetwork();
				// The network is used later to send units and to set item visibility, so an entity
				// outside any network is reported first.
				if(network==null)
				{
					error(Messages.get(Messages.ERROR_NETSENDTO_ENTITY_NO_IN_NETWORK));
				}
				ShapeRectangle destination = null;
				switch(destinationType)
				{
				case DEST_NODE:
					destination = destinationNode(entity);
					break;
				case DEST_ENTITY:
					destination = entity.getNetworkLocation();
					break;
				case DEST_RESOURCE:
				case DEST_RESOURCE_HOME:
					NetworkResourcePool selected = destinationResource();
					// The first held unit whose pool is the selected one decides the location
					// (current or home). If no unit matches, destination stays null and the check
					// below reports it.
					for(ResourceUnit resource : entity.getNetworkResourceUnits())
					{
						if(resource.getResourcePool()==selected)
						{
							if(destinationType == DEST_RESOURCE)
							{
								destination = resource.getNetworkLocation();
							}
							else
							{
								destination = resource.getNetworkHomeLocation();
							}
							// This break leaves only the unit loop; the break after it leaves the
							// switch.
							break;
						}
					}
					break;
				default:
					error(Messages.format(Messages.NETSENDTO_TYPE_DEST_INVALID, destinationType));
				}
				if(destination==null)
				{
					error(Messages.get(Messages.ERROR_NETSENDTO_NO_DEST_NODE));
				}

				//Collecting the units to send:
				NetworkResourcePool[] resourceslookingfor = resources(entity);
				// A null or 0-length result means nothing travels, so the else branch releases the
				// entity without touching entities.
				if(resourceslookingfor!=null && resourceslookingfor.length>0)
				{
					// Slot i of unitstoexit receives the unit matched to resourceslookingfor[i],
					// so both arrays stay parallel.
					ResourceUnit[] unitstoexit = new ResourceUnit[resourceslookingfor.length];
					int nfound = 0;
					for(ResourceUnit possessedunit : entity.getNetworkResourceUnits())
					{
						//Matching the unit with the first free slot of its pool
						for(int i=0;i<resourceslookingfor.length;i++)
						{
							// A unit fills the first empty slot of its pool and then stops, so it
							// is never counted twice. For example, requesting [A, A, B] from an
							// entity holding a1, b1, a2 gives slot 0 = a1, slot 2 = b1, slot 1 =
							// a2 and nfound = 3. Held units of pools not requested are left
							// untouched.
							if(possessedunit.getResourcePool() == resourceslookingfor[i] && unitstoexit[i]==null)
							{
								unitstoexit[i]=possessedunit;

								//Processing the unit
								if(possessedunit.isNetworkAttached())
								{
									// An attached unit is detached and placed at the entity's
									// current location before it is sent. Under 2D animation it is
									// then shown as a static item.
									possessedunit.setNetworkAttached(null);
									possessedunit.setNetworkLocation(entity.getNetworkLocation());
									if(network.isAnimator2D())
									{
										network.setStaticItemVisible(possessedunit, true);
									}									
								}
								nfound++;
								break;
							}
						}
					}
					
					//And an error in case not all the units found
					if(nfound<resourceslookingfor.length)
					{
						// Reported when fewer held units matched than slots requested, as when [A,
						// A, B] meets an entity holding only a1 and b1 (nfound = 2).
						error(Messages.get(Messages.ERROR_NETSENDTO_NOT_POSSESS));
					}					
					//And sending the units
					entities.addLast(new EntityRecord(entity, unitstoexit.length));
					// The record queued just above awaits as many units as there are requested
					// slots; moved() matches arrivals against it. The network receives this block
					// along with the units and the destination.
					network.sendUnitsTo(entity, unitstoexit, destination, this);						
				}				
				else
				{
					// Nothing to send: the entity goes on as when its units have arrived.
					onExit(entity);
					// Nothing was sent, so onExit runs and the entity is pushed out in the same
					// action that took it from in.
					out.take(entity);
				}
			}
			// Re-arms the condition so the next ready entity at in is handled.
			inMonitor.restart();
		} else
		{
			super.executeActionOf(_e);
		}
	}
	
	//port objects
	
	/**
	 * Incoming port
	 */
	public InPort in = new InPort(this);
	
	/**
	 * Outgoing port
	 */
	public OutPortPush out = new OutPortPush(this);
	
	/**
	 * Unknown ports yield null here instead of being passed to the superclass.
	 */
	public String getNameOf(Port<?,?> _p)
	{
		if (_p == in)
		{
			return "in";
		} else if (_p == out)
		{
			return "out";
		}
		return null;
	}
	/**
	 * Codes stored in destinationType; executeActionOf and destTypeToString switch on them.
	 */
	public static final int DEST_NODE = 0;
	public static final int DEST_ENTITY = 1;
	public static final int DEST_RESOURCE = 2;
	public static final int DEST_RESOURCE_HOME = 3;
	public String toString()
	{
		// Lists the block name, the destination type text and both ports' own string forms, one
		// per line.
		String ret = getFullName()+": NetworkSendTo\n";
		ret+=Messages.get(Messages.TOSTR_DESTINATION)+destTypeToString(destinationType)+"\n";
		ret+=Messages.get(Messages.TOSTR_STD_IN)+in+"\n";
		ret+=Messages.get(Messages.TOSTR_STD_OUT)+out;
		return ret;
	}
	

	/**
	 * An unknown code returns the same invalid-type text that executeActionOf reports as an error.
	 */
	static String destTypeToString(int type)
	{
		switch(type)
		{
		case DEST_NODE:
			return Messages.get(Messages.NETSENDTO_TYPE_DEST_NODE);
		case DEST_ENTITY:
			return Messages.get(Messages.NETSENDTO_TYPE_DEST_ENTITY);
		case DEST_RESOURCE:
			return Messages.get(Messages.NETSENDTO_TYPE_DEST_RESOURCE);
		case DEST_RESOURCE_HOME:
			return Messages.get(Messages.NETSENDTO_TYPE_DEST_RESOURCE_HOME);
		}
		return Messages.format(Messages.NETSENDTO_TYPE_DEST_INVALID, type);
	}
	public NetworkSeize get_NetworkSeize()
	{
		// Returns the owner only when it is a NetworkSeize; any other owner, or none, gives null.
		ActiveObject res = this.getOwner();
		if(res instanceof NetworkSeize)
		{
			return (NetworkSeize) res;
		}
		return null;
	}
	
	//notification from the network and subscriptions for it
	void moved(Entity entityNotification, int unitsarrived)
	{
		// Searches the waiting entities in order by identity, and only the first record for the
		// entity is updated. For example, with 3 awaited, moved(e, 2) leaves 1 and the entity
		// stays; moved(e, 1) reaches 0 and releases it. The test is <= 0, so overshooting also
		// releases.
		for(ListIterator<EntityRecord> li = entities.listIterator(); li.hasNext(); )
		{
			EntityRecord ent = li.next();
			if(ent.entity == entityNotification)
			{
				ent.unitsawaited-=unitsarrived;

				//If all the awaited units arrived
				if(ent.unitsawaited<=0)
				{
					// The record is removed before onExit and out.take, so size() no longer counts
					// the entity while those run.
					li.remove();
					onExit((T)entityNotification);
					out.take((T)entityNotification);
				}
				return;
			}
		}
		//Unknown entity, reporting an error
		error(Messages.get(Messages.ERROR_NETSENDTO_INTERNAL_UNKNOWN_ARRIVAL_NOTIFICATION));
		return;
	}

	/**
	 * Stored in the entities field of the block, so it must be serializable for the block's own
	 * serialization.
	 */
	private static class EntityRecord implements Serializable
	{
		
		private static final long serialVersionUID = 2061308609893814930L;
		Entity entity;
		int unitsawaited;
		EntityRecord(Entity e, int n)
		{
			entity=e;
			unitsawaited=n;
		}
	}
	
	/**
	 * Number of entities waiting for their units to arrive.
	 */
	public int size()
	{
		return entities.size();
	}

	//rendering-related
	
	static final int presentation = 0; static final int icon = -1;
	
	//poly
	private static final double poly_pointsDX[] = _poly_pointsDX_xjal();
	/**
	 * Offsets for the three points of poly, returned by getShapePointsDx and getShapePointsDy.
	 */
	private static final double poly_pointsDY[] = _poly_pointsDY_xjal();
	
	static final Font _textOutCount_Font = new Font("SansSerif", Font.PLAIN, 8);
	//textInCount
	static final Font _textInCount_Font = _textOutCount_Font;
	//oval
	static final Color _oval_FillColor = new Color(-14990678, true);
	//oval1
	static final Color _oval1_FillColor = new Color(-14990678, true);
	//oval2
	static final Color _oval2_FillColor = new Color(-14990678, true);
	//oval4
	static final Color _oval4_FillColor = new Color(-14990678, true);
	//oval5
	static final Color _oval5_FillColor = new Color(-14990678, true);
	/**
	 * Shape ids for the icon's child shapes. The presentation (0) and icon (-1) group ids are
	 * declared above, and each id is a case in the getShape methods below.
	 */
	static final int line = 1;
	static final int textOutCount = 2;
	static final int textInCount = 3;
	static final int clickSensitiveArea = 4;
	static final int cannotExitIndicator = 5;
	static final int line1 = 6;
	static final int line2 = 7;
	static final int oval = 8;
	static final int oval1 = 9;
	static final int oval2 = 10;
	static final int oval4 = 11;
	static final int poly = 12;
	static final int rectangle = 13;
	static final int rectangle1 = 14;
	static final int oval5 = 15;
	/**
	 * Children of the icon group, returned by getShapeGroupContent for id -1.
	 */
	static final int _icon_content[] = new int[]{
						line, textOutCount, textInCount, clickSensitiveArea, cannotExitIndicator, line1, line2, oval, oval1, oval2, oval4, poly, rectangle, rectangle1, oval5
					};
	
	public int[] getShapeGroupContent(int _shape)
	{
		switch(_shape)
		{
		case -1:
			return _icon_content;
		default:
			return super.getShapeGroupContent(_shape);
		}
	}
	
	/**
	 * Type codes per shape id; unlisted ids fall back to the superclass.
	 */
	public int getShapeType(int _shape)
	{
		switch(_shape)
		{
			case presentation:
				return 0;
			case icon:
				return 0;
			case line:
				return 2;
			case textOutCount:
				return 9;
			case textInCount:
				return 9;
			case clickSensitiveArea:
				return 7;
			case cannotExitIndicator:
				return 8;
			case line1:
				return 2;
			case line2:
				return 2;
			case oval:
				return 8;
			case oval1:
				return 8;
			case oval2:
				return 8;
			case oval4:
				return 8;
			case poly:
				return 3;
			case rectangle:
				return 6;
			case rectangle1:
				return 6;
			case oval5:
				return 8;
			default:
				return super.getShapeType(_shape);
		}
	}
	
	public String getNameOfShape(int _shape)
	{
		switch(_shape)
		{
			case line:
				return "line";
			case textOutCount:
				return "textOutCount";
			case textInCount:
				return "textInCount";
			case clickSensitiveArea:
				return "clickSensitiveArea";
			case cannotExitIndicator:
				return "cannotExitIndicator";
			case line1:
				return "line1";
			case line2:
				return "line2";
			case oval:
				return "oval";
			case oval1:
				return "oval1";
			case oval2:
				return "oval2";
			case oval4:
				return "oval4";
			case poly:
				return "poly";
			case rectangle:
				return "rectangle";
			case rectangle1:
				return "rectangle1";
			case oval5:
				return "oval5";
			default:
				return super.getNameOfShape(_shape);
		}
	}

	public double getShapeX(int _shape, int _index)
	{
		switch(_shape)
		{
			case line:
				return 55.0;
			case textOutCount:
				return 90.0;
			case textInCount:
				return 60.0;
			case clickSensitiveArea:
				return 55.0;
			case cannotExitIndicator:
				return 100.0;
			case line1:
				return 89.0;
			case line2:
				return 70.0;
			case oval:
				return 80.0;
			case oval1:
				return 85.0;
			case oval2:
				return 65.0;
			case oval4:
				return 70.0;
			case poly:
				return 71.0;
			case rectangle:
				return 63.0;
			case rectangle1:
				return 66.0;
			case oval5:
				return 80.0;
			default:
				return super.getShapeX(_shape, _index);
		}
	}

	public double getShapeY(int _shape, int _index)
	{
		switch(_shape)
		{
			case line:
				return 50.0;
			case textOutCount:
				return 56.0;
			case textInCount:
				return 56.0;
			case clickSensitiveArea:
				return 40.0;
			case cannotExitIndicator:
				return 50.0;
			case line1:
				return 50.0;
			case line2:
				return 57.0;
			case oval:
				return 57.0;
			case oval1:
				return 50.0;
			case oval2:
				return 50.0;
			case oval4:
				return 43.0;
			case poly:
				return 49.0;
			case rectangle:
				return 56.0;
			case rectangle1:
				return 58.0;
			case oval5:
				return 43.0;
			default:
				return super.getShapeY(_shape, _index);
		}
	}

	public Font getShapeFont(int _shape, int _index)
	{
		switch(_shape)
		{
			case textOutCount:
				return _textOutCount_Font;
			case textInCount:
				return _textInCount_Font;
			default:
				return super.getShapeFont(_shape, _index);
		}
	}

	/**
	 * The red cannotExitIndicator shows only while out.timeViolation() is true; other shapes use
	 * the superclass rule.
	 */
	public boolean isShapeVisible(int _shape)
	{
		switch(_shape)
		{
			case cannotExitIndicator:
				return out.timeViolation();
			default:
				return super.isShapeVisible(_shape);
		}
	}

	/**
	 * Clicks on clickSensitiveArea are consumed by returning true.
	 */
	public boolean onShapeClick(int _shape, int _index, double _x, double _y)
	{
		switch(_shape)
		{
			case clickSensitiveArea:
				return true;
			default:
				return super.onShapeClick(_shape, _index, _x, _y);
		}
	}

	/**
	 * The two count labels show how many entities in and out have counted, formatted by format.
	 */
	public Object getShapeText(int _shape, int _index)
	{
		switch(_shape)
		{
			case textOutCount:
				return format(out.count);
			case textInCount:
				return format(in.count);
			default:
				return super.getShapeText(_shape, _index);
		}
	}

	public Color getShapeLineColor(int _shape, int _index)
	{
		switch(_shape)
		{
			case clickSensitiveArea:
				return null;
			case cannotExitIndicator:
				return UtilitiesColor.red;
			case line2:
				return UtilitiesColor.dodgerBlue;
			case oval:
				return null;
			case oval1:
				return null;
			case oval2:
				return null;
			case oval4:
				return null;
			case poly:
				return null;
			case rectangle:
				return UtilitiesColor.red;
			case rectangle1:
				return UtilitiesColor.red;
			case oval5:
				return null;
			default:
				return super.getShapeLineColor(_shape, _index);
		}
	}

	public Color getShapeFillColor(int _shape, int _index)
	{
		switch(_shape)
		{
			case textOutCount:
				return UtilitiesColor.royalBlue;
			case textInCount:
				return UtilitiesColor.royalBlue;
			case clickSensitiveArea:
				return null;
			case cannotExitIndicator:
				return null;
			case oval:
				return _oval_FillColor;
			case oval1:
				return _oval1_FillColor;
			case oval2:
				return _oval2_FillColor;
			case oval4:
				return _oval4_FillColor;
			case poly:
				return UtilitiesColor.dodgerBlue;
			case rectangle:
				return UtilitiesColor.red;
			case rectangle1:
				return UtilitiesColor.gold;
			case oval5:
				return _oval5_FillColor;
			default:
				return super.getShapeFillColor(_shape, _index);
		}
	}

	public int getShapeLineStyle(int _shape, int _index)
	{
		switch(_shape)
		{
			case line:
				return 0;
			case clickSensitiveArea:
				return 0;
			case cannotExitIndicator:
				return 0;
			case line1:
				return 0;
			case line2:
				return 0;
			case oval:
				return 0;
			case oval1:
				return 0;
			case oval2:
				return 0;
			case oval4:
				return 0;
			case poly:
				return 0;
			case rectangle:
				return 0;
			case rectangle1:
				return 0;
			case oval5:
				return 0;
			default:
				return super.getShapeLineStyle(_shape, _index);
		}
	}

	public double getShapeLineWidth(int _shape, int _index)
	{
		switch(_shape)
		{
			case cannotExitIndicator:
				return 3.0;
			default:
				return super.getShapeLineWidth(_shape, _index);
		}
	}

	public double getShapeLineDx(int _shape, int _index)
	{
		switch(_shape)
		{
			case line:
				return 6.0;
			case line1:
				return 6.0;
			case line2:
				return 6.0;
			default:
				return super.getShapeLineDx(_shape, _index);
		}
	}

	public double getShapeLineDy(int _shape, int _index)
	{
		switch(_shape)
		{
			case line:
				return 0.0;
			case line1:
				return 0.0;
			case line2:
				return -9.0;
			default:
				return super.getShapeLineDy(_shape, _index);
		}
	}

	public double getShapeWidth(int _shape, int _index)
	{
		switch(_shape)
		{
			case clickSensitiveArea:
				return 40.0;
			case cannotExitIndicator:
				return 20.0;
			case oval:
				return 4.0;
			case oval1:
				return 4.0;
			case oval2:
				return 4.0;
			case oval4:
				return 4.0;
			case rectangle:
				return 6.0;
			case rectangle1:
				return 6.0;
			case oval5:
				return 4.0;
			default:
				return super.getShapeWidth(_shape, _index);
		}
	}

	public double getShapeHeight(int _shape, int _index)
	{
		switch(_shape)
		{
			case clickSensitiveArea:
				return 20.0;
			case cannotExitIndicator:
				return 20.0;
			case oval:
				return 4.0;
			case oval1:
				return 4.0;
			case oval2:
				return 4.0;
			case oval4:
				return 4.0;
			case rectangle:
				return 6.0;
			case rectangle1:
				return 6.0;
			case oval5:
				return 4.0;
			default:
				return super.getShapeHeight(_shape, _index);
		}
	}

	public double getShapeRadiusX(int _shape, int _index)
	{
		switch(_shape)
		{
			case clickSensitiveArea:
				return 5.0;
			case cannotExitIndicator:
				return 10.0;
			case oval:
				return 2.0;
			case oval1:
				return 2.0;
			case oval2:
				return 2.0;
			case oval4:
				return 2.0;
			case oval5:
				return 2.0;
			default:
				return super.getShapeRadiusX(_shape, _index);
		}
	}

	public double getShapeRadiusY(int _shape, int _index)
	{
		switch(_shape)
		{
			case clickSensitiveArea:
				return 5.0;
			case cannotExitIndicator:
				return 10.0;
			case oval:
				return 2.0;
			case oval1:
				return 2.0;
			case oval2:
				return 2.0;
			case oval4:
				return 2.0;
			case oval5:
				return 2.0;
			default:
				return super.getShapeRadiusY(_shape, _index);
		}
	}

	/**
	 * poly has three points, matching the three entries in each offset array below.
	 */
	public int getShapeNPoints(int _shape, int _index)
	{
		switch(_shape)
		{
			case poly:
				return 3;
			default:
				return super.getShapeNPoints(_shape, _index);
		}
	}

	static final double[] _poly_pointsDX_xjal()
	{
		return new double[]{0.0, 6.0, 7.0};
	}

	static final double[] _poly_pointsDY_xjal()
	{
		return new double[]{0.0, 4.0, -4.0};
	}

	public double[] getShapePointsDx(int _shape, int _index)
	{
		switch(_shape)
		{
			case poly:
				return poly_pointsDX;
			default:
				return super.getShapePointsDx(_shape, _index);
		}
	}

	public double[] getShapePointsDy(int _shape, int _index)
	{
		switch(_shape)
		{
			case poly:
				return poly_pointsDY;
			default:
				return super.getShapePointsDy(_shape, _index);
		}
	}
	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly)
	{
		// Ports are drawn at (50, 50) and (100, 50); onClickModelAt_Ports_xjal tests the same
		// points.
		drawPort(_panel, _g, 50, 50, -10, -20, null, in);
		drawPort(_panel, _g, 100, 50, -10, -20, null, out);
	}
	
	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly)
	{
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
	}

	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly)
	{
		// A click at a port's position opens an inspect window for it and stops further handling.
		if(modelElementContains(_x, _y, 50.0, 50.0))
		{
			_panel.addInspect(50.0, 50.0, this, "in");
			return true;
		}
		if(modelElementContains(_x, _y, 100.0, 50.0))
		{
			_panel.addInspect(100.0, 50.0, this, "out");
			return true;
		}
		return false;
	}
	
	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly)
	{
		if(onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly))
		{
			return true;
		}
		return false;
	}
	//serial version uid
	private static final long serialVersionUID = 1172282600446L;

	//constructor
	public NetworkSendTo(Engine _engine, ActiveObject _owner, ActiveObjectCollection<? extends NetworkSendTo> _agents)
	{
		// The collection is cast to the raw type the superclass constructor takes.
		super(_engine, _owner, (ActiveObjectCollection) _agents);
	}

	//setup and start
	public void create()
	{
		// Plain variables are set up first, then initial conditions are assigned, and only then is
		// onCreate called.
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	public void setupPlainVariables_xjal()
	{
	}

	public void start()
	{
		// The monitor is started before the ports register in onStartup.
		inMonitor.start();
		onStartup();
	}

	public void onStartup()
	{
		super.onStartup();
		in.register();
		out.register();
	}

	public void onChange()
	{
		// A parameter change makes the intake condition be re-evaluated.
		inMonitor.onChange();
	}

	public void onDestroy()
	{
		// After the superclass teardown, the monitor is destroyed and both ports unregister.
		super.onDestroy();
		inMonitor.onDestroy();
		in.unregister();
		out.unregister();
	}

	//custom serialization
	private void writeObject(ObjectOutputStream _stream)throws IOException
	{
		// Default fields are written first, then the custom data; finishReadObject_xjal reads the
		// result back on load.
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}
	/**
	 * Reading object.
	 * @param _stream Stream (object input stream).
	 * @throws IOException Deserialization of object error.
	 * @throws ClassNotFoundException Deserialization of object error.	 
	 */
	private void readObject(ObjectInputStream _stream)throws IOException, ClassNotFoundException
	{
		// After the default read, each port and the monitor get this block set again as owner,
		// before the remaining custom data is read.
		_stream.defaultReadObject();
		in.restoreOwner(this);
		out.restoreOwner(this);
		inMonitor.restoreOwner(this);
		finishReadObject_xjal(_stream, NetworkSendTo.class);
	}
}
