/*
 * Child admin profile events. RemoveSubscriber is a value object carrying one subscriberIsAdmin
 * flag, and its equality, hashing and text are all built from that flag.
 */
package com.britezo.parenting.ui.fragments.profile.childadminprofile;

import com.britezo.ovia.viewmodel.ViewModelContract;

public interface ChildAdminProfileEvent extends ViewModelContract {
   public static final class RemoveSubscriber implements ChildAdminProfileEvent {
      private final boolean subscriberIsAdmin;

      public RemoveSubscriber(boolean subscriberIsAdmin) {
         this.subscriberIsAdmin = subscriberIsAdmin;
      }

      public final boolean getSubscriberIsAdmin() {
         return this.subscriberIsAdmin;
      }

      @Override
      public String toString() {
         // Example: new RemoveSubscriber(true) prints as RemoveSubscriber(subscriberIsAdmin=true).
         return "RemoveSubscriber(subscriberIsAdmin=" + this.subscriberIsAdmin + ")";
      }

      @Override
      public int hashCode() {
         // Matches equals: Boolean hashes true to 1231 and false to 1237.
         return Boolean.hashCode(this.subscriberIsAdmin);
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ChildAdminProfileEvent.RemoveSubscriber)) {
            return false;
         } else {
            ChildAdminProfileEvent.RemoveSubscriber that = (ChildAdminProfileEvent.RemoveSubscriber)other;
            return this.subscriberIsAdmin == that.subscriberIsAdmin;
         }
      }
   }
}
