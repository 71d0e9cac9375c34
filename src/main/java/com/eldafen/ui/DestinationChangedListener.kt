/*
 * A stateless singleton that MainActivity registers on its nav controller; it is called on each
 * destination change and branches on the destination id.
 */
package com.eldafen.ui

import android.os.Bundle

import androidx.navigation.NavController
import androidx.navigation.NavDestination

internal object DestinationChangedListener : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination,
            arguments: Bundle?) {
        when(destination.id) {
        }
    }

}
