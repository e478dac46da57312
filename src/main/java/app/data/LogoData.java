package app.data;

/** The provider logo: Base64 of a plain placeholder PNG, a blue square. */
public class LogoData {
    /**
     * Returns the same constant on every call; nothing is decoded here.
     */
    public static String getLogoData() {
        return "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAQklEQVR4nO3OQQ0AIAwAsSlBL0bxgQuOR5MK6Kx9vjL5QEhISKgeCAkJCdUDISEhoXogJCQkVA+EhISE6oGQkNBjF/P348SmUMsXAAAAAElFTkSuQmCC";
    }
}
