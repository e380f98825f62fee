/*
 * Lists the three genders, each paired with the lowercase string used in data. Each constant
 * returns a drawable resource id picked at random from its own three NameDrawables entries.
 */
package com.dordevan.babynames

import resources.NameDrawables

/**
 * gender holds the plain string form of each constant, such as "male".
 */
enum class GenderType(val gender: String) {
    MALE("male") {
        override fun getDrawable(): Int {
            val drawables = listOf(
                NameDrawables.maleDrawable1,
                NameDrawables.maleDrawable2,
                NameDrawables.maleDrawable3,
            )
            // random() picks a new element on every call, so repeated calls for the same gender
            // can return different drawables.
            return drawables.random()
        }
    },
    FEMALE("female") {
        override fun getDrawable(): Int {
            val drawables = listOf(
                NameDrawables.femaleDrawable1,
                NameDrawables.femaleDrawable2,
                NameDrawables.femaleDrawable3,
            )
            return drawables.random()
        }
    },
    NEUTRAL("neutral") {
        override fun getDrawable(): Int {
            val drawables = listOf(
                NameDrawables.neutralDrawable1,
                NameDrawables.neutralDrawable2,
                NameDrawables.neutralDrawable3,
            )
            return drawables.random()
        }
    };

    /**
     * Each constant overrides this method with its own list of drawables.
     */
    abstract fun getDrawable(): Int
}
