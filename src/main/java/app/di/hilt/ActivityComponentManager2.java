/*
 * Builds an ActivityRetainedComponent on first request and keeps it in a ViewModel in the
 * activity's ViewModelStore, so the activity gets the same component for as long as that store
 * holds the ViewModel. generatedComponent uses double-checked locking on a volatile field. On the
 * first call it asks a ViewModelProvider whose factory gets a RetainedComponentBuilder from the
 * application's entry point, gives it a CreationExtrasHolder wrapping the creation extras, and
 * builds the component. getExtrasHolder reaches the same ViewModel through a new provider over the
 * same owner. When the store clears the ViewModel, onCleared fetches the component's
 * ActivityRetainedLifecycle and dispatches the clear to it.
 */
package app.di.hilt;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.di.ComponentUnwrapperKt;
import app.di.builders.RetainedComponentBuilder;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.EntryPoints;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;

/**
 * Keeps the activity's ActivityRetainedComponent inside a ViewModel, so the same component is returned
 * while that ViewModelStoreOwner's store holds it.
 */
public final class ActivityComponentManager2 implements GeneratedComponentManager {
    private final ViewModelStoreOwner owner;
    private final Context context;
    /**
     * Written only inside generatedComponent. It is volatile so that a thread seeing it non-null
     * outside the lock also sees the fully built component.
     */
    private volatile ActivityRetainedComponent component;
    private final Object lock = new Object();

    /**
     * The one activity serves as both the store owner and the context; the context is only used to
     * reach the application context inside the factory.
     */
    ActivityComponentManager2(ComponentActivity owner) {
        this.owner = owner;
        context = owner;
    }

    @Override
    public ActivityRetainedComponent generatedComponent() {
        // The outer check skips locking once a component is stored. The inner check, under the
        // lock, stops two threads that both saw null from building twice.
        if (component == null) {
            synchronized (lock) {
                if (component == null) {
                    component = createComponent();
                }
            }
        }
        return component;
    }

    private ActivityRetainedComponent createComponent() {
        // get returns the ViewModel already in the owner's store if there is one, so the factory
        // only runs when the store lacks it; a new manager over the same store therefore gets the
        // existing component.
        ActivityComponentViewModel viewModel = createViewModelProvider(owner, context).get(ActivityComponentViewModel.class);
        return viewModel.getComponent();
    }

    private ViewModelProvider createViewModelProvider(ViewModelStoreOwner owner, final Context context) {
        return new ViewModelProvider(owner, new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> aClass, CreationExtras extras) {
                // One holder instance goes into both the component builder and the ViewModel, so
                // getExtrasHolder returns the very object the component was built with.
                CreationExtrasHolder extrasHolder = new CreationExtrasHolder(extras);
                ActivityRetainedComponent component = ((ActivityModuleEntryPoint) EntryPoints.get(context.getApplicationContext(), ActivityModuleEntryPoint.class))
                        .getBuilder2().extrasHolder(extrasHolder).build();
                return (T) new ActivityComponentViewModel(component, extrasHolder);
            }
        });
    }

    public CreationExtrasHolder getExtrasHolder() {
        final ActivityComponentViewModel viewModel = createViewModelProvider(owner, context).get(ActivityComponentViewModel.class);
        return viewModel.getExtrasHolder();
    }

    abstract static class ComponentFactoryModule {

        /**
         * Each call creates a new RetainedLifecycleImpl; ActivityComponentSupport.createComponent
         * hands this result out.
         */
        static ActivityRetainedLifecycle provideComponent() {
            return new RetainedLifecycleImpl();
        }
    }

    public interface ActivityModuleEntryPoint {
        RetainedComponentBuilder getBuilder2();
    }

    public interface ActivityComponentEntryPoint {
        ActivityRetainedLifecycle getComponent();
    }

    static final class ActivityComponentViewModel extends ViewModel {
        private final ActivityRetainedComponent component;
        private final CreationExtrasHolder extrasHolder;

        ActivityComponentViewModel(ActivityRetainedComponent component, CreationExtrasHolder extrasHolder) {
            this.component = component;
            this.extrasHolder = extrasHolder;
        }

        ActivityRetainedComponent getComponent() {
            return component;
        }

        CreationExtrasHolder getExtrasHolder() {
            return extrasHolder;
        }

        @Override
        protected void onCleared() {
            super.onCleared();
            // Unwraps the held component to the entry point, takes its ActivityRetainedLifecycle
            // and casts it to RetainedLifecycleImpl, so that dispatchOnCleared can tell its
            // listeners the retained scope has ended.
            RetainedLifecycleImpl component = (RetainedLifecycleImpl) ((ActivityComponentEntryPoint) ComponentUnwrapperKt.unwrap(this.component, ActivityComponentEntryPoint.class)).getComponent();
            component.dispatchOnCleared();
        }
    }
}
