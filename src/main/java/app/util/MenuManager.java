/*
 * Single shared holder of two PageLifecycle menus, selected by PRIMARY_MENU (1) or SECONDARY_MENU
 * (0). It forwards show, hide, showing-check, pause and resume to onRefresh, onReset, isReady,
 * disableMenu and enableMenu. The menus must first be registered through the setters. Until then,
 * or for any other index, calls do nothing and isMenuShowing returns false.
 */
package app.util;

public class MenuManager {
    public static final int PRIMARY_MENU = 1;
    public static final int SECONDARY_MENU = 0;
    private static MenuManager instance;
    private PageLifecycle primaryMenu;
    private PageLifecycle secondaryMenu;
    private Logger logger = null;
    
    private MenuManager(){
        logger = LoggerFactory.getLogger(MenuManager.class);
        
    }
    
    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static MenuManager getInstance(){
        if(instance == null){
            instance = new MenuManager();
        }
        return instance;
    }
    
    public final void setPrimaryMenu(PageLifecycle primaryMenu){
        this.primaryMenu = primaryMenu;
    }
    
    public final void setSecondaryMenu(PageLifecycle secondaryMenu){
        this.secondaryMenu = secondaryMenu;
    }
    
    public final void showMenu(int index){
        logger.debug("showMenu={}", index);
        PageLifecycle menu = getMenu(index);
        if (menu != null) {
            menu.onRefresh();
        }
    }
    
    public final void hideMenu(int index){
        PageLifecycle menu = getMenu(index);
        if (menu != null) {
            menu.onReset();
        }
    }
    
    public final boolean isMenuShowing(int index){
        PageLifecycle menu = getMenu(index);
        logger.debug("isShowing={}",menu);
        if(menu!=null){
            return menu.isReady();
        }
        return false;
    }

    public final void pauseMenu(int index) {
        PageLifecycle menu = getMenu(index);
        if (menu != null) {
            menu.disableMenu();
        }
    }

    public final void resumeMenu(int index) {
        PageLifecycle menu = getMenu(index);
        if (menu != null) {
            menu.enableMenu();
        }
    }
    
    /**
     * Maps the index to a menu, and any value other than 0 or 1 yields null.
     */
    private PageLifecycle getMenu(int index){
        if(index==SECONDARY_MENU){
            return secondaryMenu;
        }else if(index==PRIMARY_MENU){
            return primaryMenu;
        }
        return null;
    }
}
