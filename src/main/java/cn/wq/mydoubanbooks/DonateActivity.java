package cn.wq.mydoubanbooks;

/**
 * The donate screen.
 */
public class DonateActivity extends ContentActivity {
}
