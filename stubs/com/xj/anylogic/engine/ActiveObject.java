/*
 * Stand-in for the outer simulation engine: the base of every block and model. It stores engine,
 * owner and collection, gives the model time and date, random draws on the engine's one seeded
 * generator, the object's dynamic events, and neutral defaults for every overridable hook.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.presentation.Panel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActiveObject implements Presentable, Serializable {

	private static final long serialVersionUID = 1L;

	private final Engine engine;
	private ActiveObject owner;
	private final ActiveObjectCollection<?> collection;
	private final ArrayList<DynamicEvent> dynamicEvents = new ArrayList<DynamicEvent>();

	public ActiveObject(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends ActiveObject> collection) {
		this.engine = engine;
		this.owner = owner;
		this.collection = collection;
	}

	// ---- life cycle hooks -------------------------------------------------------------------

	public void create() {
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	public void start() {
		onStartup();
	}

	public void setParametersToDefaultValues() {
	}

	public void setupPlainVariables_xjal() {
	}

	public void assignInitialConditions_xjal() {
	}

	public void onCreate() {
	}

	public void onStartup() {
	}

	public void onChange() {
	}

	/** Cancels the object's pending dynamic events. */
	public void onDestroy() {
		for (DynamicEvent e : new ArrayList<DynamicEvent>(dynamicEvents))
			e.reset();
	}

	public List<Object> getEmbeddedObjects() {
		return null;
	}

	// ---- events and messages ---------------------------------------------------------------

	public boolean testConditionOf(EventCondition e) {
		return false;
	}

	public void executeActionOf(EventCondition e) {
	}

	public int getModeOf(EventTimeout e) {
		return 3;
	}

	public double getFirstOccurrenceTime(EventTimeout e) {
		return time();
	}

	public double evaluateTimeoutOf(EventTimeout e) {
		return 0;
	}

	public void executeActionOf(EventTimeout e) {
	}

	public boolean executeOnReceiveActionOf(Port<?, ?> port, Object msg) {
		return false;
	}

	/** The pending dynamic events in creation order, or null when there are none. */
	public List<DynamicEvent> getDynamicEvents() {
		return dynamicEvents.isEmpty() ? null : dynamicEvents;
	}

	void addDynamicEvent(DynamicEvent e) {
		dynamicEvents.add(e);
	}

	void removeDynamicEvent(DynamicEvent e) {
		dynamicEvents.remove(e);
	}

	// ---- names -----------------------------------------------------------------------------

	public String getNameOf(ActiveObject ao) {
		return null;
	}

	public String getNameOf(ActiveObjectCollection<?> c) {
		return null;
	}

	public String getNameOf(EventCondition e) {
		return null;
	}

	public String getNameOf(EventTimeout e) {
		return null;
	}

	public String getNameOf(Port<?, ?> port) {
		return null;
	}

	/** The name the owner gives this object; "root" for a model's top object. */
	public String getName() {
		String name = owner == null ? "root" : owner.getNameOf(this);
		return name != null ? name : getClass().getSimpleName();
	}

	public String getFullName() {
		return owner == null ? getName() : owner.getFullName() + "." + getName();
	}

	public Engine getEngine() {
		return engine;
	}

	public ActiveObject getOwner() {
		return owner;
	}

	public void restoreOwner(ActiveObject owner) {
		this.owner = owner;
	}

	// ---- time, date, random numbers, output -----------------------------------------------

	public double time() {
		return engine.time();
	}

	public double second() {
		return engine.second();
	}

	public int getYear() {
		return engine.date().get(Calendar.YEAR);
	}

	public int getMonth() {
		return engine.date().get(Calendar.MONTH);
	}

	public int getDayOfMonth() {
		return engine.date().get(Calendar.DAY_OF_MONTH);
	}

	public int getDayOfWeek() {
		return engine.date().get(Calendar.DAY_OF_WEEK);
	}

	public int getHourOfDay() {
		return engine.date().get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return engine.date().get(Calendar.MINUTE);
	}

	public int getSecond() {
		return engine.date().get(Calendar.SECOND);
	}

	public double exponential(double rate) {
		return -Math.log(1 - engine.random.nextDouble()) / rate;
	}

	public double uniform(double max) {
		return engine.random.nextDouble() * max;
	}

	public double triangular(double min, double mode, double max) {
		double u = engine.random.nextDouble();
		double f = (mode - min) / (max - min);
		return u < f ? min + Math.sqrt(u * (max - min) * (mode - min))
				: max - Math.sqrt((1 - u) * (max - min) * (max - mode));
	}

	public boolean randomTrue(double p) {
		return engine.random.nextDouble() < p;
	}

	public int uniform_discr(int max) {
		return engine.random.nextInt(max + 1);
	}

	public String format(double value) {
		return Utilities.format(value);
	}

	public void traceln(Object o) {
		System.out.println(o);
	}

	/** Reports a model error: always throws. */
	public void error(String text) {
		throw new RuntimeException(getFullName() + ": " + text);
	}

	// ---- serialization: every engine-side field is serializable, so nothing more is written ----

	public void writeCustomData(ObjectOutputStream stream) throws IOException {
	}

	public void finishReadObject_xjal(ObjectInputStream stream, Class<?> c) throws IOException, ClassNotFoundException {
	}

	// ---- presentation callbacks: neutral values, no renderer ---------------------------------

	public void drawModelElements(Panel panel, Graphics2D g, boolean publicOnly) {
	}

	public boolean onClickModelAt(Panel panel, double x, double y, int clickCount, boolean publicOnly) {
		return false;
	}

	public boolean modelElementContains(double x, double y, double ex, double ey) {
		return Math.abs(x - ex) <= 5 && Math.abs(y - ey) <= 5;
	}

	public void drawPort(Panel panel, Graphics2D g, double x, double y, double dx, double dy, Object style, Port<?, ?> port) {
	}

	public void drawParameter(Panel panel, Graphics2D g, double x, double y, double dx, double dy, String name, Object value, int flags) {
	}

	public void drawPlainVariable(Panel panel, Graphics2D g, double x, double y, double dx, double dy, String name, Object value, boolean flag) {
	}

	public void drawFunction(Panel panel, Graphics2D g, double x, double y, double dx, double dy, String name) {
	}

	public Object getPersistentShape(int shape) {
		return null;
	}

	public String getNameOfShape(int shape) {
		return null;
	}

	public int getShapeType(int shape) {
		return -1;
	}

	public int[] getShapeGroupContent(int shape) {
		return null;
	}

	public int getShapeReplication(int shape) {
		return 1;
	}

	public boolean isShapeVisible(int shape) {
		return true;
	}

	public boolean onShapeClick(int shape, int index, double x, double y) {
		return false;
	}

	public double getShapeX(int shape, int index) {
		return 0;
	}

	public double getShapeY(int shape, int index) {
		return 0;
	}

	public double getShapeRotation(int shape, int index) {
		return 0;
	}

	public double getShapeWidth(int shape, int index) {
		return 0;
	}

	public double getShapeHeight(int shape, int index) {
		return 0;
	}

	public double getShapeRadiusX(int shape, int index) {
		return 0;
	}

	public double getShapeRadiusY(int shape, int index) {
		return 0;
	}

	public double getShapeLineDx(int shape, int index) {
		return 0;
	}

	public double getShapeLineDy(int shape, int index) {
		return 0;
	}

	public int getShapeNPoints(int shape, int index) {
		return 0;
	}

	public double[] getShapePointsDx(int shape, int index) {
		return null;
	}

	public double[] getShapePointsDy(int shape, int index) {
		return null;
	}

	public boolean isShapeClosed(int shape, int index) {
		return false;
	}

	public Color getShapeLineColor(int shape, int index) {
		return null;
	}

	public Color getShapeFillColor(int shape, int index) {
		return null;
	}

	public Color getShapeFillColor(int shape) {
		return getShapeFillColor(shape, 0);
	}

	public int getShapeLineStyle(int shape, int index) {
		return 0;
	}

	public double getShapeLineWidth(int shape, int index) {
		return 1;
	}

	public Object getShapeText(int shape, int index) {
		return null;
	}

	public Object getShapeText(int shape) {
		return getShapeText(shape, 0);
	}

	public Font getShapeFont(int shape, int index) {
		return null;
	}

	public int getShapeTextAlignment(int shape, int index) {
		return 0;
	}
}
