/*
 * Supplies the text the enterprise library uses for error messages, warnings and toString()
 * labels, keyed by short numeric strings. While the class is initialized, each package-visible
 * static final String field takes the next counter value as its key, and the contents table pairs
 * those keys with default English patterns. The static initializer then asks ResourceBundle for a
 * bundle under this class's own name, and falls back to a placeholder bundle if that fails. get()
 * looks a key up in that bundle; on a miss it rebuilds the field name for a marker string.
 * format() fills the looked-up pattern through String.format. The ids must all be assigned before
 * the bundle is loaded, and the textual order of the static members ensures this.
 */
package com.xj.anylogic.libraries.enterprise;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * As a ListResourceBundle with an implicit public no-argument constructor, this class can be
 * instantiated by ResourceBundle.getBundle when asked for its own canonical name, and the instance
 * then serves getContents() as the default table. The same class also holds the static id fields
 * and the lookup helpers, so it is both the key registry and its own bundle.
 */
public final class Messages extends ListResourceBundle {

    /**
     * Counter behind newId(). It starts at zero, so the first id field declared gets key "0", the
     * second "1", and so on. Only the id field initializers call newId(), so the counter moves
     * only during static initialization.
     */
    private static int nextId = 0;

    /**
     * Returns the counter's current value as a decimal string, then increments it
     * (post-increment), so three successive calls yield "0", "1" and "2". Because the result is
     * built from an int, get() can parse a key back into a position with Integer.parseInt when the
     * bundle has no entry for it.
     */
    private static String newId() {
        return String.valueOf((nextId++));
    }

    /**
     * Default key/pattern pairs handed to ListResourceBundle by getContents(). As an instance
     * field it is built only when an instance is constructed, which happens after class
     * initialization has filled every id field. A null key here would make ListResourceBundle
     * throw NullPointerException when it builds its lookup map. Row order does not matter and
     * differs from the order the ids were declared in, because lookup goes by key and not by
     * position. Patterns use String.format syntax (%s, %d, %f, %n) and are meant for format().
     * Tabs and newlines are part of the label text and are used for column alignment.
     */
    private Object contents[][] = new Object[][]{
            {INVALID_QUEUE_NUMBER, "%s: invalid queue number: %d"},
            {ASSEMBLER_TOSTR_Q1, "  Quantity 1:\t"},
            {ASSEMBLER_TOSTR_Q2, "  Quantity 2:\t"},
            {ASSEMBLER_TOSTR_Q3, "  Quantity 3:\t"},
            {ASSEMBLER_TOSTR_Q4, "  Quantity 4:\t"},
            {ASSEMBLER_TOSTR_Q5, "  Quantity 5:\t"},
            {ASSEMBLER_TOSTR_IN1, "  in1:\t\t"},
            {ASSEMBLER_TOSTR_IN2, "  in2:\t\t"},
            {ASSEMBLER_TOSTR_IN3, "  in3:\t\t"},
            {ASSEMBLER_TOSTR_IN4, "  in4:\t\t"},
            {ASSEMBLER_TOSTR_IN5, "  in5:\t\t"},
            {ASSEMBLER_TOSTR_Q1C, "Queue 1 contains:\t"},
            {ASSEMBLER_TOSTR_Q2C, "Queue 2 contains:\t"},
            {ASSEMBLER_TOSTR_Q3C, "Queue 3 contains:\t"},
            {ASSEMBLER_TOSTR_Q4C, "Queue 4 contains:\t"},
            {ASSEMBLER_TOSTR_Q5C, "Queue 5 contains:\t"},
            {ASSEMBLER_TOSTR_DC, "Delay contains:\t"},
            {SOURCE_WRONG_ARRIVAL_TYPE, "Wrong arrival type: %d"},
            {SOURCE_TOSTR_ARRIVAL_TYPE, "  Arrival type:\t"},
            {SOURCE_TOSTR_R, "rate = "},
            {SOURCE_TOSTR_IT, "interarrival time\n"},
            {SOURCE_TOSTR_RS, "rate schedule\n"},
            {SOURCE_TOSTR_AS, "arrival schedule\n"},
            {SOURCE_TOSTR_RT, "rate table\n"},
            {SOURCE_TOSTR_AT, "arrival table\n"},
            {SOURCE_TOSTR_M, "manual by calling inject()\n"},
            {SOURCE_TOSTR_MAX_ARR, "  Max arrivals:\t"},
            {TOSTR_STD_IN, "  in:\t\t"},
            {TOSTR_STD_OUT, "  out:\t\t"},
            {SELECTOUT5_OUT0, "  out0:\t\t"},
            {SELECTOUT5_OUT1, "  out1:\t\t"},
            {SELECTOUT5_OUT2, "  out2:\t\t"},
            {SELECTOUT5_OUT3, "  out3:\t\t"},
            {SELECTOUT5_OUTD, "  outD:\t\t"},
            {TOSTR_STATE, "State:\t\t"},
            {TOSTR_BLOCKED, "blocked"},
            {TOSTR_NOT_BLOCKED, "not blocked"},
            {ERROR_CAPACITY, "capacity parameter must be greater than 0"},
            {ERROR_INVALID_GUIDE_PATH, "animationGuide for PATH type must be a ShapePolyLine"},
            {ERROR_INVALID_GUIDE_CURVE, "Curves are not supported as animation guide shapes. Use polylines instead"},
            {ERROR_INVALID_GUIDE_BAG, "animationGuide for BAG type must be a ShapeRectangle"},
            {ERROR_INVALID_GUIDE_ARRANGED, "animationGuide for ARRANGED type must be a ShapeRectangle"},
            {ERROR_INVALID_GUIDE_SET, "animationGuide for SET type must be a ShapePolyLine"},
            {ERROR_UNSUPPOTED_ANIM_TYPE, "Unsupported animation type: %d"},
            {TOSTR_CAPACITY, "  Capacity:\t"},
            {TOSTR_UTILIZATION, "  Utilization:\t"},
            {TOSTR_CONTAINS, "Contains:\t"},
            {ERROR_PATH_REQUIRED_FOR_DELAY_TIME_DEFINED_AS_PATH_LENGTH, "Animation type must be set to Path and Animation guide shape must be provided%nwhen delay time is defined as Path length / speed"},
            {ERROR_NEGATIVE_DELAY_TIME, "delay time evaluated to negative value: %f"},
            {ERROR_NEGATIVE_RESULT_OF_EXTEND_DELAY, "extendDelay() resulted in the negative timeout for entity %s. Original remaining time=%f, dt=%f."},
            {ERROR_CANNOT_BE_CHANGED_DYNAMICALLY, "The parameter %s cannot be changed dynamically"},
            {TOSTR_TIMEOUT, "  Timeout:\t"},
            {TOSTR_ENABLED, "enabled"},
            {TOSTR_DISABLED, "disabled"},
            {TOSTR_OUTTIMEOUT, "  outTimeout:\t"},
            {TOSTR_OUTPREEMPTED, "  outPreempted:\t"},
            {TOSTR_LENGTH, "  Length (av):\t"},
            {TOSTR_WITH_TIMEOUT, " with timeout)"},
            {QUEUE_INTERNAL_ERROR1, "INTERNAL ERROR: entity timed out in a queue that does not contain it"},
            {TOSTR_CAPACITY_1, "  Capacity 1:\t"},
            {TOSTR_CAPACITY_2, "  Capacity 2:\t"},
            {TOSTR_TIMEOUT_1, "  Timeout 1:\t"},
            {TOSTR_TIMEOUT_2, "  Timeout 2:\t"},
            {TOSTR_PREEMPTION_1, "  Preemption 1:\t"},
            {TOSTR_PREEMPTION_2, "  Preemption 2:\t"},
            {TOSTR_OUTTIMEOUT1, "  outTimeout1:\t"},
            {TOSTR_OUTTIMEOUT2, "  outTimeout2:\t"},
            {TOSTR_OUTPREEMPTED1, "  outPreempted1:"},
            {TOSTR_OUTPREEMPTED2, "  outPreempted2:"},
            {TOSTR_CONTAINS_1, "Contains 1:\t"},
            {TOSTR_CONTAINS_2, "Contains 2:\t"},
            {TOSTR_PREEMPTION, "  Preemption:\t"},
            {SELECTOUT_TOSTR_OUTT, "  outT:\t\t"},
            {SELECTOUT_TOSTR_OUTF, "  outF:\t\t"},
            {SPLIT_TOSTR_OUTCOPY, "  outCopy:\t"},
            {ERROR_COMBINE_INVALID_MODE, "Invalid combineMode: %d"},
            {ERROR_ASSEMBLER_ZERO_QUANTITY_IN1, "entities should not arrive to in1 while quantity1 is 0"},
            {ERROR_ASSEMBLER_ZERO_QUANTITY_IN2, "entities should not arrive to in2 while quantity2 is 0"},
            {ERROR_ASSEMBLER_ZERO_QUANTITY_IN3, "entities should not arrive to in3 while quantity3 is 0"},
            {ERROR_ASSEMBLER_ZERO_QUANTITY_IN4, "entities should not arrive to in4 while quantity4 is 0"},
            {ERROR_ASSEMBLER_ZERO_QUANTITY_IN5, "entities should not arrive to in5 while quantity5 is 0"},
            {ERROR_CAPACITY_NEGATIVE, "capacity cannot be negative"},
            {ERROR_RESPOOL_GET_UNIT, "getUnit() can only be called when units are individual objects"},
            {ERROR_RESPOOL_RELEASE_ENTITY_WO_UNITS, "The entity not possessing any resource units cannot release them"},
            {ERROR_RESPOOL_RELEASE_QUANTITY, "The entity does not possess %d units being released"},
            {RESPOOL_TOSTR_UNITS, "  Units are "},
            {RESPOOL_TOSTR_UNITS_INDIVIDUAL, "Individual objects\n"},
            {RESPOOL_TOSTR_UNITS_IDENTICAL, "Identical, modeled as quantity\n"},
            {TOSTR_PRIORITIES, "  Priorities:\t"},
            {TOSTR_IDLE, "Idle:\t"},
            {TOSTR_BUSY, "Busy:\t"},
            {ERROR_BATCH_INVALID_SIZE, "batchSize parameter must be greater than 0"},
            {BATCH_TOSTR_SIZE, "  Batch size:\t"},
            {BATCH_TOSTR_PERMANENT, "  Permanent:\t"},
            {TOSTR_YES, "yes"},
            {TOSTR_NO, "no"},
            {CLOCK_JAN, " Jan"},
            {CLOCK_FEB, " Feb"},
            {CLOCK_MAR, " Mar"},
            {CLOCK_APR, " Apr"},
            {CLOCK_MAY, " May"},
            {CLOCK_JUN, " Jun"},
            {CLOCK_JUL, " Jul"},
            {CLOCK_AUG, " Aug"},
            {CLOCK_SEP, " Sep"},
            {CLOCK_OCT, " Oct"},
            {CLOCK_NOV, " Nov"},
            {CLOCK_DEC, " Dec"},
            {CLOCK_SUN, "SUN"},
            {CLOCK_MON, "MON"},
            {CLOCK_TUE, "TUE"},
            {CLOCK_WED, "WED"},
            {CLOCK_THU, "THU"},
            {CLOCK_FRI, "FRI"},
            {CLOCK_SAT, "SAT"},
            {ERROR_CONVEYOR_NO_ANIMATION_PATH, "Animation path must be specified when length is defined by path"},
            {ERROR_CONVEYOR_INVALID_LENGTH, "length parameter must be greater than 0"},
            {ERROR_CONVEYOR_INVALID_SPACE, "space parameter must be greater than 0"},
            {ERROR_CONVEYOR_INVALID_SPEED, "speed cannot be negative"},
            {ERROR_CONVEYOR_INTERNAL_MOVING_ENTITIES, "[INTERNAL ERROR] entities were moving when speed was 0"},
            {ERROR_CONVEYOR_INTERNAL_EXITING_ENTITY_ZERO_SPEED, "[INTERNAL ERROR] entity exiting when speed == 0"},
            {ERROR_CONVEYOR_INTERNAL_EXITING_ENTITY_MOVING, "[INTERNAL ERROR] exiting entity is still moving"},
            {ERROR_CONVEYOR_INTERNAL_EXITING_ENTITY_NOT_AT_EXIT, "[INTERNAL ERROR] exiting entity is not at the exit"},
            {ERROR_INVALID_GUIDE_MUST_BE_POLYLINE, "animationGuide must be a ShapePolyLine"},
            {CONVEYOR_TOSTR_LENGTH, "  Length:\t"},
            {CONVEYOR_TOSTR_SPACE, "  Space:\t"},
            {CONVEYOR_TOSTR_SPEED, "  Speed:\t"},
            {CONVEYOR_TOSTR_ACCUMULATING, "  Accumulating:\t"},
            {ERROR_CONVEYOR_INTERNAL_MOVING_ENTITY_ZERO_SPEED, "[INTERNAL ERROR] entity is moving when speed == 0"},
            {ERROR_CONVEYOR_INTERNAL_MOVING_ENTITIES_SOME_NOT_ACCUMULATING, "[INTERNAL ERROR] some entities are moving while some are not on non-accumulating conveyor"},
            {ERROR_CONVEYOR_INTERNAL_ENTERING_ENTITY_ZERO_SPEED, "[INTERNAL ERROR] entity entering when speed == 0"},
            {ERROR_CONVEYOR_INTERNAL_ENTERING_ENTITY_INSUFFICIENT_SPACE_AHEAD, "[INTERNAL ERROR] entity entering when space ahead (%f) is less than minimum: %f"},
            {DROPOFF_TOSTR_OUTDROPOFF, "  outDropoff:\t"},
            {NETWORK_LOOK_IN_PRESENTATION, "\nOpen network presentation and look for the highlighted shape(s)"},
            {ERROR_NETWORK_DISTANCE_NODE_NOT_IN_NETWORK, "The node '%s' is not in the network, cannot calculate distance"},
            {ERROR_NETWORK_NODE_RECTANGLES_INTERSECT, "Node rectangles intersect: '%s' and '%s' "},
            {ERROR_NETWORK_CURVES_NOT_SUPPORTED, "Curves are not supported as network segment shapes. Use polylines instead"},
            {ERROR_NETWORK_POLYLINE_START_NOT_IN_NODE, "The start point of polyline '%s' is not inside a node"},
            {ERROR_NETWORK_POLYLINE_TWO_POINTS_IN_NODE, "Polyline '%s' has two points inside one node '%s' "},
            {ERROR_NETWORK_POLYLINE_END_POINT_NOT_IN_NODE, "Polyline '%s' end point is not inside a node"},
            {ERROR_NETWORK_LINE_START_POINT_NOT_IN_NODE, "Line '%s' start point is not inside a node"},
            {ERROR_NETWORK_LINE_TWO_POINTS_IN_NODE, "Line '%s' cannot start and end in the same node '%s' "},
            {ERROR_NETWORK_LINE_END_POINT_NOT_IN_NODE, "Line '%s' end point is not inside a node"},
            {WARNING_NETWORK_REMOVED_DUPLICATE_SEGMENT, "Warning: removed duplicate segment between nodes '%s' and '%s'"},
            {ERROR_NETWORK_ORIGIN_NOT_IN_NETWORK, "The origin node of a currently moving item is no longer in the network"},
            {ERROR_NETWORK_DEST_NOT_IN_NETWORK, "The destination node of a currently moving item is no longer in the network"},
            {ERROR_NETWORK_CAUSED_ORIGIN_NOT_IN_NETWORK, "caused by %s%nThe origin node '%s' is not in the network"},
            {ERROR_NETWORK_CAUSED_DEST_NOT_IN_NETWORK, "caused by %s%nThe destination node '%s' is not in the network"},
            {ERROR_NETWORK_CAUSED_DEST_UNREACHABLE, "caused by %s%nThe destination node '%s' is unreachable from the origin node '%s' "},
            {ERROR_NETWORK_CAUSED_RESPOOL_NOT_IN_NETWORK, "caused by %s%nThe requested resource pool does not belong to this network: %s"},
            {ERROR_NETWORK_CAUSED_STATIC_RESUNIT_CANT_BE_SENT, "caused by %s%nStatic resource unit cannot be sent to a new location"},
            {ERROR_NETWORK_CAUSED_PORTABLE_RESUNIT_CANT_BE_SENT, "caused by %s%nPortable resource unit(s) cannot be sent without a moving resource"},
            {ERROR_NETWORK_STATIC_ITEM_ALREADY_DISPLAYED, "Trying to display the item '%s' as static while it is already displayed.%nThis may be caused e.g. by the same item moved twice simultaneously"},
            {ERROR_NETWORK_TRANSFER_RESOURCE_SOURCE_NOT_IN_NETWORK, "Cannot transfer resource: the source entity is not in the network"},
            {ERROR_NETWORK_TRANSFER_RESOURCE_TARGET_NOT_IN_NETWORK, "Cannot transfer resource: the target entity is not in the network"},
            {ERROR_NETWORK_TRANSFER_SOURCE_NOT_POSSESS_RESOURCE, "The source entity does not possess the resource you wish to transfer"},
            {NETWORK_TOSTR_NODES, "  Nodes:\t"},
            {NETWORK_TOSTR_SEGMENTS, "  Segments:\t"},
            {NETWORK_TOSTR_ITEMS, "Items:\n"},
            {NETWORK_TOSTR_MOVING, "  Moving:\t"},
            {NETWORK_TOSTR_STATIC_SHOWN, "  Static shown:\t"},
            {ERROR_ENTITY_NOT_IN_NETWORK, "The entity is not in a network"},
            {ERROR_ATTACH_STATIC_UNIT, "Static resources cannot be attached"},
            {ERROR_ATTACH_ENTITY_NOT_POSSESS_RESOURCE, "The entity does not possess the resource it wants to attach or they are at different location"},
            {ERROR_DETACH_NO_RESOURCES, "The entity does not have the attached resources it wants to detach"},
            {ERROR_NETWORK_NOT_DEFINED, "The network must be defined"},
            {ERROR_NETENTER_NO_NETGROUP, "%s: the group of network shapes is not specified"},
            {ERROR_NETENTER_NO_ENTRY_NODE, "Entry node is not specified"},
            {ERROR_NETENTER_ENTRY_NOT_IN_GROUP, "Entry node '%s' must belong to the network group of shapes '%s'"},
            {ERROR_NETENTER_REENTER, "entity that has not exited a network cannot enter a network"},
            {ERROR_NETEXIT_ENTITY_NOT_IN_NETWORK, "Entity exiting the network is not in the network"},
            {ERROR_NETMOVETO_ENTITY_NOT_IN_NETWORK_CANNOT_MOVE, "Entity is not registered with the network and cannot move"},
            {ERROR_NETMOVETO_NO_DEST, "Destination node is not specified"},
            {ERROR_NETRELEASE_NOT_POSSESS, "The entity does not possess the resource(s) it wants to release"},
            {ERROR_NETRESPOOL_PATH_NOT_IN_NODE, "Each point of the resource home path '%s' must be inside a network node"},
            {ERROR_NETRESPOOL_NO_HOME, "Home node must be specified"},
            {ERROR_NETRESPOOL_HOME_NOT_IN_GROUP, "Home node '%s' must belong to the network group of shapes '%s'"},
            {ERROR_NETRESPOOL_HOMEPATH_IN_GROUP, "Home path '%s' cannot belong to the network group of shapes '%s'"},
            {NETSEIZE_TOSTR_SEND_SEIZED, "  Send seized:\t"},
            {NETSEIZE_TOSTR_ATTACH_SEIZED, "  Attach seized:\t"},
            {NETSEIZE_TOSTR_SEND_SEIZED_TO, "to "},
            {NETSEIZE_TOSTR_QUEUE_CONTAINS, "Queue contains:\t"},
            {NETSENDTO_TYPE_DEST_NODE, "a node"},
            {NETSENDTO_TYPE_DEST_ENTITY, "the entity location"},
            {NETSENDTO_TYPE_DEST_RESOURCE, "a seized resource unit"},
            {NETSENDTO_TYPE_DEST_RESOURCE_HOME, "a home of seized resoiurce unit"},
            {NETSENDTO_TYPE_DEST_INVALID, "invalid destination type %d"},
            {ERROR_NETSENDTO_INTERNAL_UNKNOWN_ARRIVAL_NOTIFICATION, "INTERNAL ERROR: arrival notification came for an unknown entity"},
            {TOSTR_DESTINATION, "  Destination:\t"},
            {ERROR_NETSENDTO_ENTITY_NO_IN_NETWORK, "Entity is not registered with the network and cannot send resource units"},
            {ERROR_NETSENDTO_NO_DEST_NODE, "Destination node is not specified or cannot be obtained"},
            {ERROR_NETSENDTO_NOT_POSSESS, "The entity does not possess the resource it wants to send"},
            {ERROR_NETSTORAGE_NO_AISLE, "The aisle shape must be defined"},
            {ERROR_NETSTORAGE_ENTRY1_NOT_IN_GROUP, "The entry1 shape '%s' must be in the network group"},
            {ERROR_NETSTORAGE_ENTRY2_NOT_IN_GROUP, "The entry2 shape '%s' must be in the network group"},
            {ERROR_NETSTORAGE_AISLE_NOT_IN_GROUP, "The aisleShape '%s' must be in the same group where the network group is"},
            {ERROR_NETSTORAGE_NO_POSITIONS, "The number of positions cannot be < 1"},
            {ERROR_NETSTORAGE_PUT_OCCUPIED, "Cannot put: [%d][%d][%d] is occupied"},
            {ERROR_NETSTORAGE_RELEASE, "Cannot release: [%d][%d][%d] is %s"},
            {ERROR_NETSTORAGE_REMOVE, "Cannot remove: [%d][%d][%d] is %s"},
            {ERROR_NETSTORAGE_RESERVE, "Cannot reserve: [%d][%d][%d] is %s"},
            {NETSTORAGE_TOSTR_POSITIONS_ROW, "  Positions/row:\t"},
            {NETSTORAGE_TOSTR_LEVELS, "  Levels:\t"},
            {NETSTORAGE_TOSTR_RESERVED_CELLS, "Reserved cells:\t"},
            {NETSTORAGE_TOSTR_ENTITIES, " entities:\n"},
            {ERROR_STORAGE_NULL, "The storage evaluated to null"},
            {ERROR_NETSTORPICK_NO_ENTITY, "The storage %s does not contain the entity"},
            {ERROR_NO_INFO_ABOUT_ENTITY, "Cannot find the info about the entity %s%npossibly two instances were added to this object simultaneously"},
            {NETSTORAGE_TOSTR_RESOURCES, "  Resources:\t"},
            {NETSTORAGE_TOSTR_DELAY, "  Delay:\t"},
            {NETSTORAGE_TOSTR_SEIZE_QUEUE_CONTAINS, "Seize queue contains:\t"},
            {NETSTORAGE_TOSTR_MOVING_ENTITIES, "Moving entities:\t"},
            {NETSTORAGE_TOSTR_DELAY_CONTAINS, "Delay contains:\t"},
            {NETSTORPUT_TOSTR_CELL_TO_PUT, "  Cell to put:\t"},
            {NETSTORPUT_TOSTR_CELL_TO_PUT_CLOSEST, "is chosen closest to "},
            {NETSTORPUT_TOSTR_CELL_TO_PUT_CLOSEST_FRONT, "front"},
            {NETSTORPUT_TOSTR_CELL_TO_PUT_CLOSEST_BACK, "back"},
            {NETSTORPUT_TOSTR_CELL_TO_PUT_SPECIFIED_EXPLICITLY, "specified explicitly"},
            {NETSTORAGE_TOSTR_RESOURCES_USED, "used"},
            {NETSTORAGE_TOSTR_RESOURCES_NOT_USED, "not used"},
            {NETSTORAGE_TOSTR_DELAY_ON, "on"},
            {NETSTORAGE_TOSTR_DELAY_OFF, "off"},
            {ERROR_NETSTORPUT_NO_EMPTY_CELLS, "There are no empty cells in storage %s"},
            {NETSTORZONE_TOSTR_CONSISTS_OF, "  Consists of:\t"},
            {NETSTORZONE_TOSTR_STORAGES, " storages\n"},
            {PICKUP_TOSTR_INPICKUP, "  inPickup:\t"},
            {ERROR_PICKUP_NO_QUEUE, "Queue object is not connected, and queue parameter is null.%nCannot pickup entities"},
            {ERROR_PICKUP_ONLY_QUEUE_SUPPORTED, "Only objects of type Queue can be connected to Pickup"},
            {TOSTR_DEFAULT_RESOURCE_POOL, "  Resource pool (default):\t"},
            {ERROR_RELEASE_NO_RESOURCE_POOL, "ResourcePool object is not connected, and resourcePool parameter is null.%nCannot release resource unit(s)"},
            {ERROR_RELEASE_INVALID_MODE, "Invalid release mode: %d"},
            {RESTRICTEDAREA_TOSTR_ENTITIES_INSIDE, "Entities inside:\t"},
            {ERROR_RESTRICTEDAREAEND_NO_START, "The object where the restriced area starts is not specified"},
            {ERROR_SEIZE_NO_RESOURCE_POOL, "ResourcePool object is not connected, and resourcePool parameter is null.%nCannot seize resource unit"},
            {TOSTR_QUEUE_CAPACITY, "  Queue capacity:\t"},
            {ERROR_TIME_MEASURE_NO_START, "The TimeMeasureStart objects must be specified"},
            {ERROR_TIME_MEASURE_ENTITY_NOT_FROM_START_OBJECT, "The entity has not been through a corresponding TimeMeasureStart object"},
            {TIMEMEASURESTART_TOSTR_TIME_DISTR, "Time distribution:\n"},
            {ERROR_TIME_MEASURE_START_ENTITY_ALREADY, "The entity has already been through this object; must go through TimeMeasureEnd first"},
            {TIMEMEASURE_TOSTR_THE_MAP_CONTAINS, "The map contains %d elements\n"},
            {ERROR_DISPOSED_ITEM_NOT_UNREGISTERED_FROM_NETWORK, "Item being disposed has not unregistered from the network: %s"},
            {ERROR_ENTERING_ITEM_HASNT_EXITED_NETWORK, "Item entering network %s has not exited %s"},
            {ERROR_GUIDE_SHAPE_GROUP_NOT_PERSISTENT, "The group containing the animation guide shape must be persistent"},
            {ERROR_ANIMATOR, "Animator: %s"},
            {ERROR_ANIMATOR_SET_GUIDE_POLY_HAS_NO_PT_WITH_IDX, "The animation guide polyline %s does not contain the point with the index %d required to place an item"},
            {ERROR_EL_PORT_CAN_BE_CONNECTED_WITH_EL_PORT_ONLY, "This port can only be connected to another EnterpriseLibraryPort"},
            {ENTITY_TOSTR_HAS_UNITS, " [has %d resource units]"},
            {ENTITY_TOSTR_HAS_ENTITIES, " [contains %d entities]"},
            {ERROR_ENTITY_DISPOSAL_POSESSES_UNRELEASED_RES_UNITS, "Entity being disposed possesses %d unreleased resource units%nPool(s): %s..."},
            {ERROR_ENTITY_DISPOSAL_POSESSES_UNRELEASED_NETWORK_RES_UNITS, "Entity being disposed possesses %d unreleased network resource units%nPool(s): %s..."},
            {INPORT_TOSTR_READY, " [ready]"},
            {ERROR_NRAP_PORT_CAN_BE_CONNECTED_WITH_NRPP_PORT_ONLY, "NetworkResourceAccessPort can only be connected to a NetworkResourcePoolPort"},
            {ERROR_NRPP_PORT_CAN_BE_CONNECTED_WITH_NRAP_PORT_ONLY, ": NetworkResourcePoolPort can only be connected to a NetworkResourceAccessPort"},
            {ERROR_NETRESPOOL_CAN_ONLY_BE_CONNECTED_TO_ONE_NETWORK, "NetworkResourcePool can only be connected to one Network object"},
            {ERROR_OUT_PORT_CAN_BE_CONNECTED_WITH_IN_PORT_ONLY, "OutPort can only be connected to an InPort"},
            {OUTPORTPUSH_TOSTR_READY, " [%d ready]"},
            {OUTPORTPUSH_TOSTR_ERROR_TIME_SPENT_POSITIVE, " !!! error: time spent at the port > 0"},
            {ERROR_ENTITY_WASNOT_ABLE_TO_LEAVE_PORT, "An entity was not able to leave this port%nConsider increasing capacities and/or throughputs of the subsequent object(s)"},
            {ERROR_ENTITY_WASNOT_ABLE_TO_LEAVE_NOT_CONNECTED_PORT, "An entity was not able to leave this port%nbecause it is not connected with any object/port"},
            {ERROR_RESACCESSPORT_CAN_BELONG_TO_SEIZE_OR_RELEASE_ONLY, "ResourceAccessPort can only belong to a Seize or Release object"},
            {ERROR_RAP_CAN_ONLY_BE_CONNECTED_TO_RPP, "ResourceAccessPort can only be connected to a ResourcePoolPort"},
            {ERROR_RESACCESSPORT_CAN_BE_CONNECTED_TO_RESPOOL_ONLY, "This object can only be connected to one ResourcePool object"},
            {ERROR_RESPOOLPORT_CAN_BE_CONNECTED_TO_RESOURCEACCESSPORT, "%s: ResourcePoolPort can only be connected to a ResourceAccessPort"},
            {RESOURCE_UNIT_TOSTR, "ResourceUnit of %s: %s, utilization: %s"},
            {RESOURCE_UNIT_TOSTR_BUSY, "busy"},
            {RESOURCE_UNIT_TOSTR_IDLE, "idle"},
            {RESOURCEUNITAGGREGATED_TOSTR, "ResourceUnitAggregated of %s: %d"},
            {SEGMENT_TOSTR_LENGTH, "length"},
            {WARNING_3D_LIBRARIES_REQUIRED_NOT_FOUND, "[Enterprise library] ERROR: 3D libraries/jars are required but not found!"},
            {ERROR_NETSTORAGE_AISLE_INTERSECTS_ENTRY_NODE, "Network Storage Aisle shape shouldn't intersect front/back entry nodes"},
            {ERROR_INVALID_PARAMETER_VALUE, "Invalid parameter value: '%s' = %s"},
    };

    // Ids are assigned in declaration order; get() relies on this order to map an id back to its field name
    static final String ERROR_NRPP_PORT_CAN_BE_CONNECTED_WITH_NRAP_PORT_ONLY = newId();
    /**
     * Each id is the counter value at the moment its initializer runs. Inserting, removing or
     * moving a declaration therefore renumbers every id declared after it. The contents table and
     * get()'s fallback both resolve through these same fields at run time, so they follow such a
     * change. A bundle loaded under this base name whose keys are fixed numbers would then map
     * those numbers to different messages.
     */
    static final String ERROR_NETRESPOOL_CAN_ONLY_BE_CONNECTED_TO_ONE_NETWORK = newId();
    static final String ERROR_OUT_PORT_CAN_BE_CONNECTED_WITH_IN_PORT_ONLY = newId();
    static final String OUTPORTPUSH_TOSTR_READY = newId();
    static final String OUTPORTPUSH_TOSTR_ERROR_TIME_SPENT_POSITIVE = newId();
    static final String ERROR_ENTITY_WASNOT_ABLE_TO_LEAVE_PORT = newId();
    static final String ERROR_ENTITY_WASNOT_ABLE_TO_LEAVE_NOT_CONNECTED_PORT = newId();
    static final String ERROR_RESACCESSPORT_CAN_BELONG_TO_SEIZE_OR_RELEASE_ONLY = newId();
    static final String ERROR_RAP_CAN_ONLY_BE_CONNECTED_TO_RPP = newId();
    static final String ERROR_RESACCESSPORT_CAN_BE_CONNECTED_TO_RESPOOL_ONLY = newId();
    static final String ERROR_RESPOOLPORT_CAN_BE_CONNECTED_TO_RESOURCEACCESSPORT = newId();
    static final String RESOURCE_UNIT_TOSTR = newId();
    static final String RESOURCE_UNIT_TOSTR_BUSY = newId();
    static final String RESOURCE_UNIT_TOSTR_IDLE = newId();
    static final String RESOURCEUNITAGGREGATED_TOSTR = newId();
    static final String SEGMENT_TOSTR_LENGTH = newId();
    static final String WARNING_3D_LIBRARIES_REQUIRED_NOT_FOUND = newId();
    static final String ERROR_NETSTORAGE_AISLE_INTERSECTS_ENTRY_NODE = newId();
    static final String ERROR_NRAP_PORT_CAN_BE_CONNECTED_WITH_NRPP_PORT_ONLY = newId();
    static final String TOSTR_QUEUE_CAPACITY = newId();
    static final String ERROR_TIME_MEASURE_NO_START = newId();
    static final String ERROR_TIME_MEASURE_ENTITY_NOT_FROM_START_OBJECT = newId();
    static final String TIMEMEASURESTART_TOSTR_TIME_DISTR = newId();
    static final String ERROR_TIME_MEASURE_START_ENTITY_ALREADY = newId();
    static final String TIMEMEASURE_TOSTR_THE_MAP_CONTAINS = newId();
    static final String ERROR_DISPOSED_ITEM_NOT_UNREGISTERED_FROM_NETWORK = newId();
    static final String ERROR_ENTERING_ITEM_HASNT_EXITED_NETWORK = newId();
    static final String ERROR_GUIDE_SHAPE_GROUP_NOT_PERSISTENT = newId();
    static final String ERROR_ANIMATOR = newId();
    static final String ERROR_ANIMATOR_SET_GUIDE_POLY_HAS_NO_PT_WITH_IDX = newId();
    static final String ERROR_EL_PORT_CAN_BE_CONNECTED_WITH_EL_PORT_ONLY = newId();
    static final String ENTITY_TOSTR_HAS_UNITS = newId();
    static final String ENTITY_TOSTR_HAS_ENTITIES = newId();
    static final String ERROR_ENTITY_DISPOSAL_POSESSES_UNRELEASED_RES_UNITS = newId();
    static final String ERROR_ENTITY_DISPOSAL_POSESSES_UNRELEASED_NETWORK_RES_UNITS = newId();
    static final String INPORT_TOSTR_READY = newId();
    static final String PICKUP_TOSTR_INPICKUP = newId();
    static final String ERROR_PICKUP_NO_QUEUE = newId();
    static final String ERROR_PICKUP_ONLY_QUEUE_SUPPORTED = newId();
    static final String TOSTR_DEFAULT_RESOURCE_POOL = newId();
    static final String ERROR_RELEASE_NO_RESOURCE_POOL = newId();
    static final String ERROR_RELEASE_INVALID_MODE = newId();
    static final String RESTRICTEDAREA_TOSTR_ENTITIES_INSIDE = newId();
    static final String ERROR_RESTRICTEDAREAEND_NO_START = newId();
    static final String ERROR_SEIZE_NO_RESOURCE_POOL = newId();
    static final String ERROR_NETSTORAGE_NO_AISLE = newId();
    static final String ERROR_NETSTORAGE_ENTRY1_NOT_IN_GROUP = newId();
    static final String ERROR_NETSTORAGE_ENTRY2_NOT_IN_GROUP = newId();
    static final String ERROR_NETSTORAGE_AISLE_NOT_IN_GROUP = newId();
    static final String ERROR_NETSTORAGE_NO_POSITIONS = newId();
    static final String ERROR_NETSTORAGE_PUT_OCCUPIED = newId();
    static final String ERROR_NETSTORAGE_RELEASE = newId();
    static final String ERROR_NETSTORAGE_REMOVE = newId();
    static final String ERROR_NETSTORAGE_RESERVE = newId();
    static final String NETSTORAGE_TOSTR_POSITIONS_ROW = newId();
    static final String NETSTORAGE_TOSTR_LEVELS = newId();
    static final String NETSTORAGE_TOSTR_RESERVED_CELLS = newId();
    static final String NETSTORAGE_TOSTR_ENTITIES = newId();
    static final String ERROR_STORAGE_NULL = newId();
    static final String ERROR_NETSTORPICK_NO_ENTITY = newId();
    static final String ERROR_NO_INFO_ABOUT_ENTITY = newId();
    static final String NETSTORAGE_TOSTR_RESOURCES = newId();
    static final String NETSTORAGE_TOSTR_DELAY = newId();
    static final String NETSTORAGE_TOSTR_SEIZE_QUEUE_CONTAINS = newId();
    static final String NETSTORAGE_TOSTR_MOVING_ENTITIES = newId();
    static final String NETSTORAGE_TOSTR_DELAY_CONTAINS = newId();
    static final String NETSTORPUT_TOSTR_CELL_TO_PUT = newId();
    static final String NETSTORPUT_TOSTR_CELL_TO_PUT_CLOSEST = newId();
    static final String NETSTORPUT_TOSTR_CELL_TO_PUT_CLOSEST_FRONT = newId();
    static final String NETSTORPUT_TOSTR_CELL_TO_PUT_CLOSEST_BACK = newId();
    static final String NETSTORPUT_TOSTR_CELL_TO_PUT_SPECIFIED_EXPLICITLY = newId();
    static final String NETSTORAGE_TOSTR_RESOURCES_USED = newId();
    static final String NETSTORAGE_TOSTR_RESOURCES_NOT_USED = newId();
    static final String NETSTORAGE_TOSTR_DELAY_ON = newId();
    static final String NETSTORAGE_TOSTR_DELAY_OFF = newId();
    static final String ERROR_NETSTORPUT_NO_EMPTY_CELLS = newId();
    static final String NETSTORZONE_TOSTR_CONSISTS_OF = newId();
    static final String NETSTORZONE_TOSTR_STORAGES = newId();
    static final String ERROR_NETRESPOOL_HOME_NOT_IN_GROUP = newId();
    static final String ERROR_NETRESPOOL_HOMEPATH_IN_GROUP = newId();
    static final String NETSEIZE_TOSTR_SEND_SEIZED = newId();
    static final String NETSEIZE_TOSTR_ATTACH_SEIZED = newId();
    static final String NETSEIZE_TOSTR_SEND_SEIZED_TO = newId();
    static final String NETSEIZE_TOSTR_QUEUE_CONTAINS = newId();
    static final String NETSENDTO_TYPE_DEST_NODE = newId();
    static final String NETSENDTO_TYPE_DEST_ENTITY = newId();
    static final String NETSENDTO_TYPE_DEST_RESOURCE = newId();
    static final String NETSENDTO_TYPE_DEST_RESOURCE_HOME = newId();
    static final String NETSENDTO_TYPE_DEST_INVALID = newId();
    static final String ERROR_NETSENDTO_INTERNAL_UNKNOWN_ARRIVAL_NOTIFICATION = newId();
    static final String TOSTR_DESTINATION = newId();
    static final String ERROR_NETSENDTO_ENTITY_NO_IN_NETWORK = newId();
    static final String ERROR_NETSENDTO_NO_DEST_NODE = newId();
    static final String ERROR_NETSENDTO_NOT_POSSESS = newId();
    static final String ERROR_NETWORK_TRANSFER_RESOURCE_SOURCE_NOT_IN_NETWORK = newId();
    static final String ERROR_NETWORK_TRANSFER_RESOURCE_TARGET_NOT_IN_NETWORK = newId();
    static final String ERROR_NETWORK_TRANSFER_SOURCE_NOT_POSSESS_RESOURCE = newId();
    static final String NETWORK_TOSTR_NODES = newId();
    static final String NETWORK_TOSTR_SEGMENTS = newId();
    static final String NETWORK_TOSTR_ITEMS = newId();
    static final String NETWORK_TOSTR_MOVING = newId();
    static final String NETWORK_TOSTR_STATIC_SHOWN = newId();
    static final String ERROR_ENTITY_NOT_IN_NETWORK = newId();
    static final String ERROR_ATTACH_STATIC_UNIT = newId();
    static final String ERROR_ATTACH_ENTITY_NOT_POSSESS_RESOURCE = newId();
    static final String ERROR_DETACH_NO_RESOURCES = newId();
    static final String ERROR_NETWORK_NOT_DEFINED = newId();
    static final String ERROR_NETENTER_NO_NETGROUP = newId();
    static final String ERROR_NETENTER_NO_ENTRY_NODE = newId();
    static final String ERROR_NETENTER_ENTRY_NOT_IN_GROUP = newId();
    static final String ERROR_NETENTER_REENTER = newId();
    static final String ERROR_NETEXIT_ENTITY_NOT_IN_NETWORK = newId();
    static final String ERROR_NETMOVETO_ENTITY_NOT_IN_NETWORK_CANNOT_MOVE = newId();
    static final String ERROR_NETMOVETO_NO_DEST = newId();
    static final String ERROR_NETRELEASE_NOT_POSSESS = newId();
    static final String ERROR_NETRESPOOL_PATH_NOT_IN_NODE = newId();
    static final String ERROR_NETRESPOOL_NO_HOME = newId();
    static final String ERROR_NETWORK_DISTANCE_NODE_NOT_IN_NETWORK = newId();
    static final String ERROR_NETWORK_NODE_RECTANGLES_INTERSECT = newId();
    static final String ERROR_NETWORK_CURVES_NOT_SUPPORTED = newId();
    static final String ERROR_NETWORK_POLYLINE_START_NOT_IN_NODE = newId();
    static final String ERROR_NETWORK_POLYLINE_TWO_POINTS_IN_NODE = newId();
    static final String ERROR_NETWORK_POLYLINE_END_POINT_NOT_IN_NODE = newId();
    static final String ERROR_NETWORK_LINE_START_POINT_NOT_IN_NODE = newId();
    static final String ERROR_NETWORK_LINE_TWO_POINTS_IN_NODE = newId();
    static final String ERROR_NETWORK_LINE_END_POINT_NOT_IN_NODE = newId();
    static final String WARNING_NETWORK_REMOVED_DUPLICATE_SEGMENT = newId();
    static final String ERROR_NETWORK_ORIGIN_NOT_IN_NETWORK = newId();
    static final String ERROR_NETWORK_DEST_NOT_IN_NETWORK = newId();
    static final String ERROR_NETWORK_CAUSED_ORIGIN_NOT_IN_NETWORK = newId();
    static final String ERROR_NETWORK_CAUSED_DEST_NOT_IN_NETWORK = newId();
    static final String ERROR_NETWORK_CAUSED_DEST_UNREACHABLE = newId();
    static final String ERROR_NETWORK_CAUSED_RESPOOL_NOT_IN_NETWORK = newId();
    static final String ERROR_NETWORK_CAUSED_STATIC_RESUNIT_CANT_BE_SENT = newId();
    static final String ERROR_NETWORK_CAUSED_PORTABLE_RESUNIT_CANT_BE_SENT = newId();
    static final String ERROR_NETWORK_STATIC_ITEM_ALREADY_DISPLAYED = newId();
    static final String ERROR_CONVEYOR_NO_ANIMATION_PATH = newId();
    static final String ERROR_CONVEYOR_INVALID_LENGTH = newId();
    static final String ERROR_CONVEYOR_INVALID_SPACE = newId();
    static final String ERROR_CONVEYOR_INVALID_SPEED = newId();
    static final String ERROR_CONVEYOR_INTERNAL_MOVING_ENTITIES = newId();
    static final String ERROR_CONVEYOR_INTERNAL_EXITING_ENTITY_ZERO_SPEED = newId();
    static final String ERROR_CONVEYOR_INTERNAL_EXITING_ENTITY_MOVING = newId();
    static final String ERROR_CONVEYOR_INTERNAL_EXITING_ENTITY_NOT_AT_EXIT = newId();
    static final String ERROR_INVALID_GUIDE_MUST_BE_POLYLINE = newId();
    static final String CONVEYOR_TOSTR_LENGTH = newId();
    static final String CONVEYOR_TOSTR_SPACE = newId();
    static final String CONVEYOR_TOSTR_SPEED = newId();
    static final String CONVEYOR_TOSTR_ACCUMULATING = newId();
    static final String ERROR_CONVEYOR_INTERNAL_MOVING_ENTITY_ZERO_SPEED = newId();
    static final String ERROR_CONVEYOR_INTERNAL_MOVING_ENTITIES_SOME_NOT_ACCUMULATING = newId();
    static final String ERROR_CONVEYOR_INTERNAL_ENTERING_ENTITY_ZERO_SPEED = newId();
    static final String ERROR_CONVEYOR_INTERNAL_ENTERING_ENTITY_INSUFFICIENT_SPACE_AHEAD = newId();
    static final String DROPOFF_TOSTR_OUTDROPOFF = newId();
    static final String NETWORK_LOOK_IN_PRESENTATION = newId();
    static final String RESPOOL_TOSTR_UNITS = newId();
    static final String RESPOOL_TOSTR_UNITS_INDIVIDUAL = newId();
    static final String RESPOOL_TOSTR_UNITS_IDENTICAL = newId();
    static final String TOSTR_PRIORITIES = newId();
    static final String TOSTR_IDLE = newId();
    static final String TOSTR_BUSY = newId();
    static final String ERROR_BATCH_INVALID_SIZE = newId();
    static final String BATCH_TOSTR_SIZE = newId();
    static final String BATCH_TOSTR_PERMANENT = newId();
    static final String TOSTR_YES = newId();
    static final String TOSTR_NO = newId();
    static final String CLOCK_JAN = newId();
    static final String CLOCK_FEB = newId();
    static final String CLOCK_MAR = newId();
    static final String CLOCK_APR = newId();
    static final String CLOCK_MAY = newId();
    static final String CLOCK_JUN = newId();
    static final String CLOCK_JUL = newId();
    static final String CLOCK_AUG = newId();
    static final String CLOCK_SEP = newId();
    static final String CLOCK_OCT = newId();
    static final String CLOCK_NOV = newId();
    static final String CLOCK_DEC = newId();
    static final String CLOCK_SUN = newId();
    static final String CLOCK_MON = newId();
    static final String CLOCK_TUE = newId();
    static final String CLOCK_WED = newId();
    static final String CLOCK_THU = newId();
    static final String CLOCK_FRI = newId();
    static final String CLOCK_SAT = newId();
    static final String TOSTR_TIMEOUT = newId();
    static final String TOSTR_ENABLED = newId();
    static final String TOSTR_DISABLED = newId();
    static final String TOSTR_OUTTIMEOUT = newId();
    static final String TOSTR_OUTPREEMPTED = newId();
    static final String TOSTR_LENGTH = newId();
    static final String TOSTR_WITH_TIMEOUT = newId();
    static final String QUEUE_INTERNAL_ERROR1 = newId();
    static final String TOSTR_CAPACITY_1 = newId();
    static final String TOSTR_CAPACITY_2 = newId();
    static final String TOSTR_TIMEOUT_1 = newId();
    static final String TOSTR_TIMEOUT_2 = newId();
    static final String TOSTR_PREEMPTION_1 = newId();
    static final String TOSTR_PREEMPTION_2 = newId();
    static final String TOSTR_OUTTIMEOUT1 = newId();
    static final String TOSTR_OUTTIMEOUT2 = newId();
    static final String TOSTR_OUTPREEMPTED1 = newId();
    static final String TOSTR_OUTPREEMPTED2 = newId();
    static final String TOSTR_CONTAINS_1 = newId();
    static final String TOSTR_CONTAINS_2 = newId();
    static final String TOSTR_PREEMPTION = newId();
    static final String SELECTOUT_TOSTR_OUTT = newId();
    static final String SELECTOUT_TOSTR_OUTF = newId();
    static final String SPLIT_TOSTR_OUTCOPY = newId();
    static final String ERROR_COMBINE_INVALID_MODE = newId();
    static final String ERROR_ASSEMBLER_ZERO_QUANTITY_IN1 = newId();
    static final String ERROR_ASSEMBLER_ZERO_QUANTITY_IN2 = newId();
    static final String ERROR_ASSEMBLER_ZERO_QUANTITY_IN3 = newId();
    static final String ERROR_ASSEMBLER_ZERO_QUANTITY_IN4 = newId();
    static final String ERROR_ASSEMBLER_ZERO_QUANTITY_IN5 = newId();
    static final String ERROR_CAPACITY_NEGATIVE = newId();
    static final String ERROR_RESPOOL_GET_UNIT = newId();
    static final String ERROR_RESPOOL_RELEASE_ENTITY_WO_UNITS = newId();
    static final String ERROR_RESPOOL_RELEASE_QUANTITY = newId();
    static final String TOSTR_STATE = newId();
    static final String TOSTR_BLOCKED = newId();
    static final String TOSTR_NOT_BLOCKED = newId();
    static final String ERROR_CAPACITY = newId();
    static final String ERROR_INVALID_GUIDE_PATH = newId();
    static final String ERROR_INVALID_GUIDE_CURVE = newId();
    static final String ERROR_INVALID_GUIDE_BAG = newId();
    static final String ERROR_INVALID_GUIDE_ARRANGED = newId();
    static final String ERROR_INVALID_GUIDE_SET = newId();
    static final String ERROR_UNSUPPOTED_ANIM_TYPE = newId();
    static final String TOSTR_CAPACITY = newId();
    static final String TOSTR_UTILIZATION = newId();
    static final String TOSTR_CONTAINS = newId();
    static final String ERROR_PATH_REQUIRED_FOR_DELAY_TIME_DEFINED_AS_PATH_LENGTH = newId();
    static final String ERROR_NEGATIVE_DELAY_TIME = newId();
    static final String ERROR_NEGATIVE_RESULT_OF_EXTEND_DELAY = newId();
    static final String ERROR_CANNOT_BE_CHANGED_DYNAMICALLY = newId();
    static final String SELECTOUT5_OUT0 = newId();
    static final String SELECTOUT5_OUT1 = newId();
    static final String SELECTOUT5_OUT2 = newId();
    static final String SELECTOUT5_OUT3 = newId();
    static final String SELECTOUT5_OUTD = newId();
    static final String TOSTR_STD_IN = newId();
    static final String TOSTR_STD_OUT = newId();
    static final String SOURCE_WRONG_ARRIVAL_TYPE = newId();
    static final String SOURCE_TOSTR_ARRIVAL_TYPE = newId();
    static final String SOURCE_TOSTR_R = newId();
    static final String SOURCE_TOSTR_IT = newId();
    static final String SOURCE_TOSTR_RS = newId();
    static final String SOURCE_TOSTR_AS = newId();
    static final String SOURCE_TOSTR_RT = newId();
    static final String SOURCE_TOSTR_AT = newId();
    static final String SOURCE_TOSTR_M = newId();
    static final String SOURCE_TOSTR_MAX_ARR = newId();
    static final String ASSEMBLER_TOSTR_Q1 = newId();
    static final String ASSEMBLER_TOSTR_Q2 = newId();
    static final String ASSEMBLER_TOSTR_Q3 = newId();
    static final String ASSEMBLER_TOSTR_Q4 = newId();
    static final String ASSEMBLER_TOSTR_Q5 = newId();
    static final String ASSEMBLER_TOSTR_IN1 = newId();
    static final String ASSEMBLER_TOSTR_IN2 = newId();
    static final String ASSEMBLER_TOSTR_IN3 = newId();
    static final String ASSEMBLER_TOSTR_IN4 = newId();
    static final String ASSEMBLER_TOSTR_IN5 = newId();
    static final String ASSEMBLER_TOSTR_Q1C = newId();
    static final String ASSEMBLER_TOSTR_Q2C = newId();
    static final String ASSEMBLER_TOSTR_Q3C = newId();
    static final String ASSEMBLER_TOSTR_Q4C = newId();
    static final String ASSEMBLER_TOSTR_Q5C = newId();
    static final String ASSEMBLER_TOSTR_DC = newId();
    /**
     * The table pattern for this id takes a String for %s and an integer for %d. For example,
     * format(INVALID_QUEUE_NUMBER, "Assembler", 7) gives "Assembler: invalid queue number: 7".
     * Passing a non-integer for %d makes String.format throw IllegalFormatConversionException.
     */
    static final String INVALID_QUEUE_NUMBER = newId();
    /**
     * Declared last, so it takes the highest id, one more than INVALID_QUEUE_NUMBER. A numeric key
     * above it matches no candidate in get()'s field scan, so the missing-resource marker for such
     * a key shows the number itself instead of a name.
     */
    static final String ERROR_INVALID_PARAMETER_VALUE = newId();

    /**
     * The one bundle every lookup goes through, assigned once by the static initializer below. It
     * is private and typed ResourceBundle, not String, so get()'s reflective scan skips it and it
     * cannot shift the positions used to turn an id back into a field name.
     */
    private static final ResourceBundle bundle;

    static {
        // Local holder, so the final field is assigned exactly once, from whichever of the load or
        // the fallback produced a bundle.
        ResourceBundle resources;
        try {
            // Loads the bundle whose base name is this class's canonical name. For the default
            // locale this can resolve to Messages itself, which getBundle then instantiates,
            // running the contents initializer. Static initializers run in textual order, so this
            // block sees every id field above already assigned. Moving it above those fields would
            // build contents with null keys.
            resources = ResourceBundle.getBundle(Messages.class.getCanonicalName());
        } catch (Exception e){
            // Reports the failure on standard error with the exception class and message, then
            // continues with a substitute bundle. If an exception escaped a static initializer,
            // the class would be left uninitialized and every later use of Messages would fail.
            System.err.println(String.format("Error! Couldn't load resources of Enterprise library: %s: %s", e.getClass().getName(), e.getMessage()));
            // Fallback bundle. Because handleGetObject answers every key with a non-null value,
            // getString never raises MissingResourceException through it. As a result, get() never
            // reaches its field-name recovery while this bundle is in use.
            resources = new ResourceBundle() {
                @Override
                public Enumeration<String> getKeys() {
                    return null;
                }

                @Override
                protected Object handleGetObject(String key) {
                    // Wraps the key in angle brackets, so key "7" comes back as "<7>". The result
                    // has no format specifiers, so format() ignores its arguments.
                    return "<" + key + ">";
                }

                @Override
                public String toString() {
                    // Gives the substitute a recognisable name when the bundle object itself is
                    // printed or logged.
                    return "NONEXISTENT_BUNDLE";
                }
            };
        }
        // Sole assignment of the final field. Class initialization completes before any other
        // thread can use Messages, so get() and format() read it afterwards without further
        // synchronization.
        bundle = resources;
    }

    /**
     * Returns the text for an id. A hit is returned as stored, with specifiers such as %s and %n
     * left unexpanded, so patterns containing them belong with format(). A miss produces a
     * "<MISSING_RESOURCE:...>" marker instead of an exception. The marker holds the field name
     * when the id can be traced back to one, otherwise the raw key. A null key is not caught here,
     * because getString throws NullPointerException for it.
     */
    static String get(String key){
        try {
            // When the bundle is this class, the key is matched against the contents table.
            // getString casts the value to String, and every value in the table is a String
            // literal, so the cast holds for those entries.
            return bundle.getString(key);
        } catch (MissingResourceException e){
            // Resolve the numeric id back to the name of the field it was assigned to
            try {
                // Turns the id back into a position among the id fields. A key that is not a
                // decimal number throws NumberFormatException here, the Throwable catch below
                // swallows it, and key stays unchanged for the marker.
                int idx = Integer.parseInt(key);
                // Walks the declared fields, counting only id fields, and stops at the idx-th one
                // (zero-based), relying on the same declaration order newId() followed. For key
                // "2": the first candidate sees 2 and leaves 1, the second sees 1 and leaves 0,
                // the third sees 0 and is chosen. A negative number picks the first candidate at
                // once. A number past the last candidate leaves the loop without touching key.
                for(Field f: Messages.class.getDeclaredFields()){
                    int mod = f.getModifiers();
                    // The test accepts fields that are static, final, non-private and typed
                    // String, and in this class those are just the id fields. nextId is private
                    // and not final, contents is an instance field, and bundle is private and a
                    // ResourceBundle, so none of them offsets the count.
                    if(Modifier.isStatic(mod) && Modifier.isFinal(mod) && !Modifier.isPrivate(mod) && String.class.equals(f.getType()))
                        if(idx-- <= 0){
                            // The field's own name, for example ERROR_CAPACITY, replaces the
                            // numeric key, so the marker shows which message is missing from the
                            // loaded bundle rather than a bare number.
                            key = f.getName();
                            // Stops at the first match. Without the break, idx would keep going
                            // negative, every later candidate would also satisfy the test, and key
                            // would end up as the name of the last candidate instead of the wanted
                            // one.
                            break;
                        }
                }
            } catch (Throwable ignore){}
            // Reached on every miss, whether or not a name was recovered. A resolved field name or
            // a decimal key contains no % sign, so the marker passes through format() unchanged
            // and its arguments are ignored instead of raising a format error.
            return String.format("<MISSING_RESOURCE:%s>", key);
        }
    }

    /**
     * Looks up the pattern for formatKey through get() and fills it with args via String.format,
     * which also expands %n to the platform line separator. For example, with the table pattern
     * for ERROR_NETSTORAGE_PUT_OCCUPIED and args 2, 0, 3, the result is "Cannot put: [2][0][3] is
     * occupied". Extra arguments are ignored. Too few arguments, or one of the wrong type for its
     * specifier, make String.format throw a subclass of IllegalFormatException.
     */
    static String format(String formatKey, Object... args){
        // String.format without an explicit Locale uses the default formatting locale. So %f in
        // patterns such as ERROR_NEGATIVE_DELAY_TIME prints six fraction digits with that locale's
        // decimal separator: -1.5 becomes -1.500000 in an English locale.
        return String.format(get(formatKey), args);
    }

    /**
     * Called by ListResourceBundle to obtain the key/value pairs, from which it builds its lookup
     * map on first use. The ids inside the array must already be assigned by then, which the
     * static member order guarantees.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
