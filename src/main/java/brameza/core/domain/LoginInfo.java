package brameza.core.domain;

/**
 * A sign-in type: ID, Code, Name and Value, as LookUp holds them.
 */
public class LoginInfo extends LookUp {
}
