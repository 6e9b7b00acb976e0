/**
 * Contract for a game object that can be activated, holds a root component, nests child scenes,
 * runs timed phases and takes a session.
 */
public interface Scene extends GameObject {

	void setActive(boolean visible);

	void setRoot(Component root);

	Component getRoot();

	void setTiming(int totalTime, int delay, int fadeOutDelay);

	void start();

	void stop();

	void addScene(Scene scene);

	void removeScene(Scene scene);

	void setName(String name);

	void setMode(int mode);

	void init();

	void update();

	void setSession(GameEvent session);

}
