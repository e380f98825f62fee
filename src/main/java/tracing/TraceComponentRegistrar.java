/*
 * Rewrites a Firebase registrar's components so that each named component's factory runs inside a
 * FirebaseTrace section labelled with the component's name. Components with a null name pass
 * through unchanged. The returned list keeps the registrar's order, with one entry per component.
 */
package tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.tracing.FirebaseTrace;

public class TraceComponentRegistrar implements ComponentRegistrarProcessor {

    @Override
    public List processRegistrar(ComponentRegistrar componentRegistrar) {
        List list = new ArrayList();

        for (final Component component : componentRegistrar.getComponents()) {
            final String name = component.getName();
            Component newComponent = component;

            if (name != null) {
                // wraps the factory so that creating the component is traced under its name
                newComponent = component.withFactory(componentContainer -> {
                    // The finally block pops the trace even when the factory throws, so every push
                    // is matched by a pop.
                    try {
                        FirebaseTrace.pushTrace(name);
                        return component.getFactory().create(componentContainer);
                    } finally {
                        FirebaseTrace.popTrace();
                    }
                });
            }
            list.add(newComponent);
        }
        return list;
    }
}
