// Stand-in for Forge 36 (not the real Forge): the event bus: @SubscribeEvent scanning, lambda listeners, priorities, cancelling.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {

    private static final class Listener {
        final Object owner;            // registered object/class, or the consumer itself
        final EventPriority priority;
        final boolean receiveCanceled;
        final int order;
        final Class<?> eventType;      // null: a lambda whose type is learned by dispatching
        final Type genericFilter;      // null: any generic type
        final Method method;
        final Object target;           // null for static methods
        final Consumer<Event> consumer;
        final Map<Class<?>, Boolean> lambdaMatches = new HashMap<Class<?>, Boolean>();

        Listener(Object owner, EventPriority priority, boolean receiveCanceled, int order, Class<?> eventType,
                 Type genericFilter, Method method, Object target, Consumer<Event> consumer) {
            this.owner = owner;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.order = order;
            this.eventType = eventType;
            this.genericFilter = genericFilter;
            this.method = method;
            this.target = target;
            this.consumer = consumer;
        }
    }

    private static final Comparator<Listener> ORDER = new Comparator<Listener>() {
        @Override
        public int compare(Listener a, Listener b) {
            int c = a.priority.compareTo(b.priority);
            return c != 0 ? c : Integer.compare(a.order, b.order);
        }
    };

    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Map<Object, Boolean> registered = new IdentityHashMap<Object, Boolean>();
    private final Map<Class<?>, List<Listener>> cache = new HashMap<Class<?>, List<Listener>>();
    private int nextOrder;

    public EventBus() {
    }

    // ---- registration ----

    @Override
    public void register(Object target) {
        if (target == null || registered.containsKey(target)) {
            return;
        }
        registered.put(target, Boolean.TRUE);
        boolean isClass = target instanceof Class;
        Class<?> clazz = isClass ? (Class<?>) target : target.getClass();
        for (Method m : clazz.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                        + params.length + " arguments. Event handler methods must require a single argument of an Event subtype.");
            }
            Type filter = null;
            if (GenericEvent.class.isAssignableFrom(params[0])) {
                filter = genericFilterOf(m.getGenericParameterTypes()[0]);
            }
            m.setAccessible(true);
            add(new Listener(target, sub.priority(), sub.receiveCanceled(), nextOrder++, params[0], filter, m,
                    isClass ? null : target, null));
        }
    }

    private static Type genericFilterOf(Type declared) {
        if (!(declared instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) declared).getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType) {
            return ((ParameterizedType) arg).getRawType();
        }
        return arg instanceof Class ? arg : null; // wildcard or type variable: every generic type
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        add(new Listener(consumer, priority, receiveCancelled, nextOrder++, null, null, null, null, (Consumer<Event>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(consumer, priority, receiveCancelled, nextOrder++, eventType, null, null, null, (Consumer<Event>) consumer));
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer) {
        addGenericListener(genericClassFilter, EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, EventPriority priority, Consumer<T> consumer) {
        add(new Listener(consumer, priority, false, nextOrder++, null, genericClassFilter, null, null, (Consumer<Event>) (Consumer<?>) consumer));
    }

    @Override
    public void unregister(Object object) {
        registered.remove(object);
        boolean changed = false;
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).owner == object) {
                listeners.remove(i);
                changed = true;
            }
        }
        if (changed) {
            cache.clear();
        }
    }

    private void add(Listener l) {
        listeners.add(l);
        cache.clear();
    }

    // ---- posting ----

    private List<Listener> listenersFor(Class<?> eventClass) {
        List<Listener> list = cache.get(eventClass);
        if (list == null) {
            list = new ArrayList<Listener>();
            for (Listener l : listeners) {
                if (l.eventType == null || l.eventType.isAssignableFrom(eventClass)) {
                    list.add(l);
                }
            }
            Collections.sort(list, ORDER);
            cache.put(eventClass, list);
        }
        return list;
    }

    @Override
    public boolean post(Event event) {
        Class<?> eventClass = event.getClass();
        for (Listener l : listenersFor(eventClass)) {
            if (l.genericFilter != null
                    && !(event instanceof GenericEvent && l.genericFilter == ((GenericEvent<?>) event).getGenericType())) {
                continue;
            }
            if (event.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            if (l.method != null) {
                invokeMethod(l, event);
            } else if (l.eventType != null) {
                l.consumer.accept(event);
            } else {
                Boolean matches = l.lambdaMatches.get(eventClass);
                if (matches == null) {
                    try {
                        callConsumer(l.consumer, event);
                        l.lambdaMatches.put(eventClass, Boolean.TRUE);
                    } catch (ClassCastException e) {
                        if (!isListenerOwnCast(e, eventClass)) {
                            throw e;
                        }
                        l.lambdaMatches.put(eventClass, Boolean.FALSE);
                    }
                } else if (matches) {
                    l.consumer.accept(event);
                }
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** Dispatch frame for listeners whose event type is not yet known (see isListenerOwnCast). */
    private static void callConsumer(Consumer<Event> consumer, Event event) {
        consumer.accept(event);
    }

    /**
     * A lambda/method reference casts its argument to its own event type before anything else runs; such a cast
     * failing has no frame above callConsumer except the (hidden, usually omitted) lambda frame itself.
     */
    private static boolean isListenerOwnCast(ClassCastException e, Class<?> eventClass) {
        StackTraceElement[] trace = e.getStackTrace();
        for (StackTraceElement el : trace) {
            if (el.getClassName().contains("$$Lambda")) {
                continue;
            }
            boolean ours = el.getClassName().equals(EventBus.class.getName()) && el.getMethodName().equals("callConsumer");
            String msg = e.getMessage();
            return ours && (msg == null || msg.contains(eventClass.getName()));
        }
        return false;
    }

    private static void invokeMethod(Listener l, Event event) {
        try {
            l.method.invoke(l.target, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
