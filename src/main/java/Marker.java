/**
 * Declares an empty public class with no fields or methods.
 */
public class Marker {}
