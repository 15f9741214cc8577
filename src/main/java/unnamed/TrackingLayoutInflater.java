/*
 * Wraps a LayoutInflater so that every view tree it inflates is passed to ViewInspector.inspect
 * before being returned. Inflation itself is delegated to the wrapped inflater, and the factory
 * and filter setters apply to both this instance and the delegate. Before each inflate, the
 * private factory and Factory2 fields are copied by reflection onto the delegate, so factories
 * installed on this instance without going through the overridden setters also reach it.
 * cloneInContext returns a wrapped clone, so the wrapping survives context changes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

public class TrackingLayoutInflater extends LayoutInflater {

	/**
	 * Reflected fields are looked up once and cached for all instances.
	 */
	private static Field privateFactoryField;
	private static Field factory2Field;

	private final LayoutInflater delegate;

	/**
	 * Accepts any object; only LayoutInflater instances are wrapped, and everything else is
	 * returned unchanged.
	 */
	public static Object wrapIfInflater(Object maybeLayoutInflater) {
		if (maybeLayoutInflater instanceof LayoutInflater) {
			return TrackingLayoutInflater.wrap((LayoutInflater) maybeLayoutInflater);
		}
		return maybeLayoutInflater;
	}

	public static LayoutInflater wrap(LayoutInflater layoutInflater) {
		// Prevents double wrapping, so each inflated tree is inspected once.
		if (layoutInflater instanceof TrackingLayoutInflater) {
			return layoutInflater;
		}
		return new TrackingLayoutInflater(layoutInflater);
	}

	private TrackingLayoutInflater(LayoutInflater layoutInflater) {
		super(layoutInflater.getContext());
		this.delegate = layoutInflater;
	}

	/**
	 * Used by cloneInContext: the copying super constructor takes this inflater's factories and
	 * filter, while delegate is the delegate's own clone.
	 */
	private TrackingLayoutInflater(LayoutInflater original, Context newContext, LayoutInflater delegate) {
		super(original, newContext);
		this.delegate = delegate;
	}

	@Override
	public LayoutInflater cloneInContext(Context newContext) {
		// The filter is read from the delegate and reapplied, which sets it on both the new
		// wrapper and its delegate clone.
		LayoutInflater.Filter filter = getFilter();
		TrackingLayoutInflater inflater = new TrackingLayoutInflater(this, newContext, delegate.cloneInContext(newContext));
		inflater.setFilter(filter);
		return inflater;
	}

	@Override
	public Context getContext() {
		return delegate.getContext();
	}

	@Override
	public void setFactory(Factory factory) {
		super.setFactory(factory);
		delegate.setFactory(factory);
	}

	@Override
	public void setFactory2(Factory2 factory) {
		super.setFactory2(factory);
		delegate.setFactory2(factory);
	}

	@Override
	public Filter getFilter() {
		return delegate.getFilter();
	}

	@Override
	public void setFilter(Filter filter) {
		super.setFilter(filter);
		// The copying super constructor can call setFilter before delegate is assigned, so a null
		// delegate is skipped here.
		if (delegate != null) {
			delegate.setFilter(filter);
		}
	}

	@Override
	public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
		// Syncs right before each inflate, so any factory set since the last call is used.
		syncFactories();
		return onViewInflated(delegate.inflate(resource, root, attachToRoot));
	}

	@Override
	public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
		syncFactories();
		return onViewInflated(delegate.inflate(parser, root, attachToRoot));
	}

	// copies this inflater's factories onto the delegate via reflection
	private void syncFactories() {
		try {
			if (privateFactoryField == null) {
				privateFactoryField = LayoutInflater.class.getDeclaredField("mPrivateFactory");
			}

			if (factory2Field == null) {
				factory2Field = LayoutInflater.class.getDeclaredField("mFactory2");
			}

			syncFactory(privateFactoryField);
			syncFactory(factory2Field);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies only a non-null factory that differs from the delegate's, so a delegate factory is
	 * never cleared.
	 */
	private void syncFactory(Field factoryField) throws IllegalAccessException {
		factoryField.setAccessible(true);
		Factory2 factory = (Factory2) factoryField.get(this);
		Factory2 delegateFactory = (Factory2) factoryField.get(delegate);
		if (factory != null && factory != delegateFactory) {
			factoryField.set(delegate, factory);
		}
	}

	private View onViewInflated(View view) {
		ViewInspector.inspect(view);
		return view;
	}
}
