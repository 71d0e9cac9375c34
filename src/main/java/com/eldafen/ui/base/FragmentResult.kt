/*
 * Carries a result's tag, empty by default, and its untyped payload.
 */
package com.eldafen.ui.base

class FragmentResult(var tag: String = "", var data: Any)
