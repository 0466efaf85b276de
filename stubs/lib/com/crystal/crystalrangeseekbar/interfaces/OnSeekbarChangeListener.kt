// Stand-in for the crystalrangeseekbar library, which no registry here serves: see README.
package com.crystal.crystalrangeseekbar.interfaces

interface OnSeekbarChangeListener {
    fun valueChanged(value: Number?)
}
