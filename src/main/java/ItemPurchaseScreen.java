/*
 * Shows one purchasable item's description in a scrolling text area with two buttons below it, Buy
 * and Return, and applies the item's effect when a purchase goes through. run checks the shared
 * key state every 100 ms: codes 1 and 6 scroll the text, codes 2 and 5 toggle the button, and code
 * 8 ends the screen. With Buy selected, itemId picks a case that opens PurchaseDialog and, only if
 * it reports success, changes GameState flags, counters or hero stats; the game data is then
 * saved. paint reads menuIndex to decide which button gets the highlight frame.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 道具/SNS购买界面
 */
public class ItemPurchaseScreen extends GameScreen
{
    /** 商品编号，决定确认购买后的处理 */
    private int itemId;
    /** 商品描述文本 */
    private String itemDesc;
    /** 文本滚动区域 */
    private ScrollText textArea;
    /** 菜单项索引：0=购买，1=返回 */
    public int menuIndex;
    
    /** 界面起始X坐标 */
    private int startX;
    /** 界面起始Y坐标 */
    private int startY;

    /**
     * The layout origin sits 7 pixels below the screen origin, and every later coordinate in paint
     * and in the text area is measured from startX and startY.
     */
    public ItemPurchaseScreen( int itemId, String itemDesc )
    {
        this.itemId = itemId;
        this.itemDesc = itemDesc;
        this.startX = GameApp.screenX;
        this.startY = GameApp.screenY + 7;
        // The text area begins 18 pixels right of and 24 pixels below the origin and is 198 by 222
        // pixels.
        this.textArea = ScrollText.create( itemDesc, this.startX + 18, this.startY + 24, 198, 222, 0, 0, 198, 222 );
        this.textArea.setAlign( 2 );
        // Return is selected when the screen opens, so an immediate confirm press leaves without
        // buying anything.
        this.menuIndex = 1;
    }

    /**
     * 绘制界面
     * @param g 图形上下文
     */
    public void paint( Graphics g ) {
        // This frame is the backdrop; the text area and buttons are painted over it, so this call
        // must stay first.
        ResourceManager.getAnimation( 136 ).drawFrame( g, 2, this.startX, this.startY );
        ((Widget)this.textArea).paint( g );
        
        BitmapFont fontNormal = ResourceManager.getBitmapFont( 4 );
        BitmapFont fontSelected = ResourceManager.getBitmapFont( 5 );
        // Rows 39 and 40 of SNS_INFO hold the two button labels; each label is drawn in font 5
        // when its button is selected and in font 4 otherwise.
        String[][] snsInfo = ResourceManager.getTextInfo( "SNS_INFO" );
        
        // The highlight frame 7 is drawn before the label so the text stays on top; Buy's frame is
        // at x+24 and its label at x+69, Return's at x+126 and x+171, both on rows y+264 and
        // y+270.
        if ( this.menuIndex == 0 )
        {
            // 绘制"购买"按钮（选中状态）
            ResourceManager.getAnimation( 136 ).drawFrame( g, 7, this.startX + 24, this.startY + 264 );
            fontSelected.drawAt( g, snsInfo[39][0], this.startX + 66 + 3, this.startY + 270, 10 );
        }
        else
        {
            // 绘制"购买"按钮（未选中状态）
            fontNormal.drawAt( g, snsInfo[39][0], this.startX + 66 + 3, this.startY + 270, 10 );
        }
        
        if ( this.menuIndex == 1 )
        {
            // 绘制"返回"按钮（选中状态）
            ResourceManager.getAnimation( 136 ).drawFrame( g, 7, this.startX + 126, this.startY + 264 );
            fontSelected.drawAt( g, snsInfo[40][0], this.startX + 168 + 3, this.startY + 270, 10 );
        }
        else
        {
            // 绘制"返回"按钮（未选中状态）
            fontNormal.drawAt( g, snsInfo[40][0], this.startX + 168 + 3, this.startY + 270, 10 );
        }
        
        GameApp.drawBorders( g );
    }

    /** 运行购买界面 */
    public GameScreen run()
    {
        ((Widget)this.textArea).enter();
        
        // The loop ends only through the confirm branch, which returns null whichever button is
        // selected; every other pass flushes and advances the text area.
        while ( true )
        {
            // The loop polls input every 100 ms and reads gameAction once per pass.
            GameScreen.sleep( 100L );
            
            if ( GameScreen.gameAction == 1 )
            {
                this.textArea.scrollUp();
            }
            else if ( GameScreen.gameAction == 6 )
            {
                this.textArea.scrollDown();
            }
            else if ( ( GameScreen.gameAction == 2 ) || ( GameScreen.gameAction == 5 ) )
            {
                // With only two buttons, either code flips the selection between 0 and 1, so two
                // presses return to the same button.
                this.menuIndex = ( this.menuIndex == 0 ) ? 1 : 0;
            }
            else if ( ( GameScreen.gameAction == 8 ) )
            {
                // Only Buy runs a purchase; with Return selected the code falls straight to the
                // flush and return below, and nothing is saved.
                if ( this.menuIndex == 0 )
                {
                    // 购买逻辑
                    switch ( this.itemId )
                    {
                        case 1:
                            // Cases 1 to 9 go through confirmPurchase with stringTable entry n-1
                            // as the title and entry n+15 as the confirm text (case 1 uses 0 and
                            // 16, case 9 uses 8 and 24); the flag is set only when the dialog
                            // returns true.
                            if ( confirmPurchase( GameApp.stringTable[0], GameApp.stringTable[16], 300 ) )
                            {
                                GameState.unlockA = true;
                            }
                            break;
                        case 2:
                            if ( confirmPurchase( GameApp.stringTable[1], GameApp.stringTable[17], 300 ) )
                            {
                                GameState.unlockG = true;
                            }
                            break;
                        case 3:
                            if ( confirmPurchase( GameApp.stringTable[2], GameApp.stringTable[18], 300 ) )
                            {
                                GameState.unlockF = true;
                            }
                            break;
                        case 4:
                            if ( confirmPurchase( GameApp.stringTable[3], GameApp.stringTable[19], 100 ) )
                            {
                                GameState.unlockB = true;
                            }
                            break;
                        case 5:
                            if ( confirmPurchase( GameApp.stringTable[4], GameApp.stringTable[20], 100 ) )
                            {
                                GameState.unlockE = true;
                            }
                            break;
                        case 6:
                            if ( confirmPurchase( GameApp.stringTable[5], GameApp.stringTable[21], 100 ) )
                            {
                                GameState.unlockC = true;
                            }
                            break;
                        case 7:
                            if ( confirmPurchase( GameApp.stringTable[6], GameApp.stringTable[22], 100 ) )
                            {
                                GameState.unlockD = true;
                            }
                            break;
                        case 8:
                            // Item 8 sets in one purchase the same four flags that items 4 to 7
                            // set one at a time: B, E, C and D.
                            if ( confirmPurchase( GameApp.stringTable[7], GameApp.stringTable[23], 300 ) )
                            {
                                GameState.unlockB = true;
                                GameState.unlockE = true;
                                GameState.unlockC = true;
                                GameState.unlockD = true;
                            }
                            break;
                        case 9:
                            if ( confirmPurchase( GameApp.stringTable[8], GameApp.stringTable[24], 1000 ) )
                            {
                                GameState.unlockA = true;
                                GameState.unlockB = true;
                                GameState.unlockC = true;
                                GameState.unlockD = true;
                                GameState.unlockE = true;
                                GameState.unlockF = true;
                                GameState.unlockG = true;
                                GameState.unlockH = false;
                                GameState.unlockI = false;
                                GameState.unlockJ = false;
                            }
                            break;
                        case 10:
                        {
                            // Cases 10 to 15 call PurchaseDialog.show directly with the same
                            // argument layout as confirmPurchase (title n-1, confirm text n+15),
                            // and on success also pass that confirm text to markPurchased before
                            // applying the reward.
                            boolean purchased = PurchaseDialog.show( GameScreen.midlet, GameScreen.display.getCurrent(), GameApp.stringTable[9], GameApp.stringTable[15], GameApp.stringTable[25], GameApp.stringTable[16], 200, false );
                            if ( purchased )
                            {
                                PurchaseDialog.markPurchased( GameApp.stringTable[25], 0 );
                            }
                            if ( purchased )
                            {
                                Actor levelPlayer = GameController.getInstance().getGame().getHero();
                                // The free heavy points (points[0]) are saved here and
                                // restored after the loop, so the five levels give no extra
                                // free points.
                                int originalFreePoints = levelPlayer.points[0];
                                for ( int i = 0; i < 5; i++ )
                                {
                                    GameLogic.levelUp( levelPlayer );
                                }
                                // 升级不增加自由点数
                                levelPlayer.points[0] = originalFreePoints;
                                int[][] roleLevelTable = ( int[][] ) null;
                                // Hero id 500 uses the ROLELV_K table and role slot 0; any other
                                // id uses ROLELV_R and slot 1, the same split used for
                                // levelUpPending below.
                                if ( levelPlayer.getId() == 500 )
                                {
                                    roleLevelTable = ResourceManager.getIntTable( "ROLELV_K" );
                                }
                                else
                                {
                                    roleLevelTable = ResourceManager.getIntTable( "ROLELV_R" );
                                }
                                int roleIndex = ( levelPlayer.getId() == 500 ) ? 0 : 1;
                                // At most five levels are added, and the loop stops once the
                                // stored level equals the table's row count, so the row index
                                // never passes the last row; level 18 with a 20-row table gains
                                // only two levels.
                                for ( int i = 0; i < 5 && GameState.roleLevels[roleIndex] < roleLevelTable.length; i++ )
                                {
                                    GameState.roleLevels[roleIndex]++;
                                    // The level is incremented first and row level-1 is read
                                    // afterwards, so going from level 3 to 4 adds the values of
                                    // row 3 (the fourth row) to hp, attack and speed.
                                    GameState.hp[roleIndex] += roleLevelTable[GameState.roleLevels[roleIndex] - 1][0];
                                    GameState.attack[roleIndex] += roleLevelTable[GameState.roleLevels[roleIndex] - 1][1];
                                    // The speed column goes through MathUtil.toFixed, while the hp
                                    // and attack columns are added as they are.
                                    GameState.speed[roleIndex] += MathUtil.toFixed( roleLevelTable[GameState.roleLevels[roleIndex] - 1][2] );
                                }
                                // The pending level-up flag for the hero's role slot is cleared
                                // only after the stat gains above are applied.
                                GameState.levelUpPending[( levelPlayer.getId() == 500 ) ? 0 : 1] = false;
                            }
                            break;
                        }
                        case 11:
                        {
                            boolean purchased = PurchaseDialog.show( GameScreen.midlet, GameScreen.display.getCurrent(), GameApp.stringTable[10], GameApp.stringTable[15], GameApp.stringTable[26], GameApp.stringTable[16], 100, false );
                            if ( purchased )
                            {
                                PurchaseDialog.markPurchased( GameApp.stringTable[26], 0 );
                            }
                            if ( purchased )
                            {
                                Actor player = GameController.getInstance().getGame().getHero();
                                // The hero gets 20 free points through GameLogic, and up to 20
                                // more are then added to column 0 of the role's heavy counts,
                                // capped by what is still unallocated.
                                GameLogic.addFreePoints( player, 20 );
                                int roleIndex = ( player.getId() == 500 ) ? 0 : 1;
                                int bonus = 20;
                                int totalHeavyPoints = GameLogic.getTotalHeavyPoints( );
                                // Used points start from column 0 and then, for each column k from
                                // 1 to 4, add the first heavyCounts[role][k] entries of
                                // HEAVY_POINTS row k-1; a count of 2 over a row starting 3, 5 adds
                                // 8.
                                int usedPoints = 0 + GameState.heavyCounts[roleIndex][0];
                                int[][] appliedHeavyTable = ResourceManager.getIntTable( "HEAVY_POINTS" );
                                for ( int i = 0; i < GameState.heavyCounts[roleIndex][1]; i++ )
                                {
                                    usedPoints += appliedHeavyTable[0][i];
                                }
                                for ( int i = 0; i < GameState.heavyCounts[roleIndex][2]; i++ )
                                {
                                    usedPoints += appliedHeavyTable[1][i];
                                }
                                for ( int i = 0; i < GameState.heavyCounts[roleIndex][3]; i++ )
                                {
                                    usedPoints += appliedHeavyTable[2][i];
                                }
                                for ( int i = 0; i < GameState.heavyCounts[roleIndex][4]; i++ )
                                {
                                    usedPoints += appliedHeavyTable[3][i];
                                }
                                // Nothing is added when remaining is zero or negative; otherwise
                                // the addition is min(20, remaining), so a total of 100 with 90
                                // used adds 10 and used points never pass the total.
                                int remaining = totalHeavyPoints - usedPoints;
                                if ( remaining > 0 )
                                {
                                    int added = 0;
                                    if ( bonus <= remaining )
                                    {
                                        added = bonus;
                                    }
                                    else
                                    {
                                        added = remaining;
                                    }
                                    GameState.heavyCounts[roleIndex][0] += added;
                                }
                                // The heavy pending flag is cleared for the role slot picked by
                                // the same id 500 test.
                                GameState.heavyPending[( player.getId() == 500 ) ? 0 : 1] = false;
                            }
                            break;
                        }
                        case 12:
                        {
                            boolean purchased = PurchaseDialog.show( GameScreen.midlet, GameScreen.display.getCurrent(), GameApp.stringTable[11], GameApp.stringTable[15], GameApp.stringTable[27], GameApp.stringTable[16], 100, false );
                            if ( purchased )
                            {
                                PurchaseDialog.markPurchased( GameApp.stringTable[27], 0 );
                            }
                            if ( purchased )
                            {
                                // Cases 12 to 15 only raise a counter: 20 or 99 stat tokens, or 20
                                // or 99 blood.
                                GameState.statTokens += 20;
                            }
                            break;
                        }
                        case 13:
                        {
                            boolean purchased = PurchaseDialog.show( GameScreen.midlet, GameScreen.display.getCurrent(), GameApp.stringTable[12], GameApp.stringTable[15], GameApp.stringTable[28], GameApp.stringTable[16], 300, false );
                            if ( purchased )
                            {
                                PurchaseDialog.markPurchased( GameApp.stringTable[28], 0 );
                            }
                            if ( purchased )
                            {
                                GameState.statTokens += 99;
                            }
                            break;
                        }
                        case 14:
                        {
                            boolean purchased = PurchaseDialog.show( GameScreen.midlet, GameScreen.display.getCurrent(), GameApp.stringTable[13], GameApp.stringTable[15], GameApp.stringTable[29], GameApp.stringTable[16], 100, false );
                            if ( purchased )
                            {
                                PurchaseDialog.markPurchased( GameApp.stringTable[29], 0 );
                            }
                            if ( purchased )
                            {
                                GameState.bloodCount += 20;
                            }
                            break;
                        }
                        case 15:
                        {
                            boolean purchased = PurchaseDialog.show( GameScreen.midlet, GameScreen.display.getCurrent(), GameApp.stringTable[14], GameApp.stringTable[15], GameApp.stringTable[30], GameApp.stringTable[16], 300, false );
                            if ( purchased )
                            {
                                PurchaseDialog.markPurchased( GameApp.stringTable[30], 0 );
                            }
                            if ( purchased )
                            {
                                GameState.bloodCount += 99;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // These two steps follow every confirm with Buy selected, including a
                    // cancelled dialog or an itemId outside 1 to 15, which the default case
                    // ignores.
                    GameState.refreshMenu = false;
                    GameApp.persistGameData( true );
                }
                
                // Each exit from run flushes and returns null, so this screen never chooses a next
                // screen.
                this.flush();
                return null;
            }
            
            // On passes without confirm, the flush comes before the text area update, and the loop
            // then sleeps again at its top.
            this.flush();
            ((Widget)this.textArea).update();
        }
    }

    /**
     * 显示购买确认对话框
     * @param title 标题
     * @param confirmText 确认按钮文本
     * @param price 价格
     * @return true表示购买成功，false表示取消
     */
    private boolean confirmPurchase( String title, String confirmText, int price )
    {
        // Passes title, confirm text and price to PurchaseDialog.show with entries 15 and 16 of
        // stringTable and false, the same fixed arguments cases 10 to 15 pass directly, and
        // returns its result unchanged.
        return PurchaseDialog.show( GameScreen.midlet, GameScreen.display.getCurrent(), title, GameApp.stringTable[15], confirmText, GameApp.stringTable[16], price, false );
    }
}
