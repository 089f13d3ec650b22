package de.melteza.mobilesecurity.util.controller;

import de.melteza.logging.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes messages to the app's state machines by name, and broadcasts from one state machine to
 * all others. State machines register themselves under their name.
 */
public class Controller {

    /**
     * A state machine known to the Controller: it takes messages (its own enum of incoming
     * messages) and broadcasts.
     */
    public interface StateMachine extends BroadcastReceiver {
        void onMessage(Enum<?> message);
    }

    private static Controller instance = null;

    private final Map<String, StateMachine> stateMachines = new HashMap<String, StateMachine>();

    private Controller() {
    }

    public static synchronized Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    public synchronized void register(String name, StateMachine stateMachine) {
        stateMachines.put(name, stateMachine);
    }

    /**
     * Hands the message to the named state machine; a name that is not registered drops it.
     */
    public void sendMessage(String name, Enum<?> message) {
        StateMachine stateMachine;
        synchronized (this) {
            stateMachine = stateMachines.get(name);
        }
        if (stateMachine == null) {
            Log.debug("No state machine " + name + " for message " + message, Controller.class.getName());
            return;
        }
        stateMachine.onMessage(message);
    }

    /**
     * Hands the broadcast to every registered state machine except the sender.
     */
    public void sendBroadcastToOtherStateMachines(String senderName, BroadcastReceiver.Broadcast broadcast) {
        Map<String, StateMachine> receivers;
        synchronized (this) {
            receivers = new HashMap<String, StateMachine>(stateMachines);
        }
        receivers.remove(senderName);
        for (StateMachine stateMachine : receivers.values()) {
            stateMachine.onBroadcast(broadcast);
        }
    }
}
