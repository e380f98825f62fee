package tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import y8.c_2;
import y8.i_2;

/**
 * Passes every component through in its original order, one output per input.
 */
public class TraceComponentRegistrar implements i_2 {

    @Override
    public List a(ComponentRegistrar componentRegistrar) {
        List list = new ArrayList();

        for (final c_2 component : (List<c_2>) componentRegistrar.getComponents()) {
            final String name = component.i();
            c_2 newComponent = component;

            // Components with a null name are added unchanged.
            if (name != null) {
                // wraps the factory so that creating the component is traced under its name
                newComponent = component.r(componentContainer -> {
                    try {
                        ComponentTrace.beginSection(name);
                        return component.h().a(componentContainer);
                    } finally {
                        // Runs even when the factory throws, so each beginSection is always
                        // matched by an endSection.
                        ComponentTrace.endSection();
                    }
                });
            }
            list.add(newComponent);
        }
        return list;
    }
}
