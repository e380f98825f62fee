/*
 * Error types for the child admin profile, each a stateless singleton that also satisfies
 * ErrorType. Every class hides its constructor and exposes INSTANCE from a static initializer, so
 * callers compare with INSTANCE or by type. equals treats any instance of the same class as equal,
 * which agrees with identity when each class has one instance. Each hashCode is a fixed constant,
 * so equal objects always hash alike.
 */
package com.britezo.parenting.ui.fragments.profile.childadminprofile;

import com.britezo.ovia.viewmodel.ErrorType;

public interface ChildAdminProfileErrorEvent extends ErrorType {
   public static final class RemoveAdminAccessError implements ChildAdminProfileErrorEvent {
      public static final ChildAdminProfileErrorEvent.RemoveAdminAccessError INSTANCE;

      static {
         ChildAdminProfileErrorEvent.RemoveAdminAccessError instance = new ChildAdminProfileErrorEvent.RemoveAdminAccessError();
         INSTANCE = instance;
      }

      private RemoveAdminAccessError() {
      }

      @Override
      public String toString() {
         return "RemoveAdminAccessError";
      }

      @Override
      public int hashCode() {
         return 1302936898;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ChildAdminProfileErrorEvent.RemoveAdminAccessError)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public static final class RemoveCompletelyError implements ChildAdminProfileErrorEvent {
      public static final ChildAdminProfileErrorEvent.RemoveCompletelyError INSTANCE;

      static {
         ChildAdminProfileErrorEvent.RemoveCompletelyError instance = new ChildAdminProfileErrorEvent.RemoveCompletelyError();
         INSTANCE = instance;
      }

      private RemoveCompletelyError() {
      }

      @Override
      public String toString() {
         return "RemoveCompletelyError";
      }

      @Override
      public int hashCode() {
         return 1037768309;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ChildAdminProfileErrorEvent.RemoveCompletelyError)) {
            return false;
         } else {
            return true;
         }
      }
   }
}
