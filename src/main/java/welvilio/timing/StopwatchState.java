/*
 * The two states that let stop() tell whether start() came first.
 */
package welvilio.timing;

enum StopwatchState {
    STOPPED,
    STARTED
}
