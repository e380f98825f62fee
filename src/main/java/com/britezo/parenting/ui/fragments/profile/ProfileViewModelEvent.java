/*
 * Profile view model events, each a stateless singleton reached through its INSTANCE field.
 * Private constructors keep each type to one instance. equals accepts any object of the same type,
 * so equality by type matches identity, and the constant hashCode stays consistent with it.
 * toString returns the bare event name.
 */
package com.britezo.parenting.ui.fragments.profile;

import com.britezo.ovia.viewmodel.ViewModelContract;

public interface ProfileViewModelEvent extends ViewModelContract {
   public static final class AvatarUploadError implements ProfileViewModelEvent {
      public static final ProfileViewModelEvent.AvatarUploadError INSTANCE;

      static {
         ProfileViewModelEvent.AvatarUploadError instance = new ProfileViewModelEvent.AvatarUploadError();
         INSTANCE = instance;
      }

      private AvatarUploadError() {
      }

      @Override
      public String toString() {
         return "AvatarUploadError";
      }

      @Override
      public int hashCode() {
         return -76837322;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ProfileViewModelEvent.AvatarUploadError)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public static final class LogOut implements ProfileViewModelEvent {
      public static final ProfileViewModelEvent.LogOut INSTANCE;

      static {
         ProfileViewModelEvent.LogOut instance = new ProfileViewModelEvent.LogOut();
         INSTANCE = instance;
      }

      private LogOut() {
      }

      @Override
      public String toString() {
         return "LogOut";
      }

      @Override
      public int hashCode() {
         return -1126666846;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ProfileViewModelEvent.LogOut)) {
            // Same rule for LogOut: only INSTANCE exists, so any LogOut compares equal.
            return false;
         } else {
            return true;
         }
      }
   }
}
