/*
 * Plain immutable record of a vehicle with its starting odometer value.
 */
package store.tastyplay.autoledger

data class Vehicle(val id: String, val name: String, val startingOdometer: Int)
