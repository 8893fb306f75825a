/*
 * Exercises the manager's building and equipment screens against the stub server. Buildings are
 * reached through the drawer, and a row opens the building card. The card's pager tabs show info,
 * equipment and applications, and their row counts are compared with the stub's data. One test
 * fetches the view models behind those lists by key and shows that they lose their observers while
 * their screens sit in the back stack. Another feeds a QR value to QRScanner, carries the result
 * into the equipment screen and checks the preselected create form, and the last builds three list
 * view models outside any screen.
 */
package com.dalritix.android.mng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.applications.viewmodel.ApplicationListViewModel;
import com.dalritix.android.buildings.viewmodel.BuildingListViewModel;
import com.dalritix.android.equipment.viewmodel.EquipmentViewModel;

import com.budiyev.android.codescanner.CodeScannerView;
import com.dalritix.android.R;
import com.dalritix.android.applications.viewmodel.ApplicationListViewModel;
import com.dalritix.android.base.activity.QRScanner;
import com.dalritix.android.buildings.viewmodel.BuildingInfoViewModel;
import com.dalritix.android.buildings.viewmodel.BuildingListViewModel;
import com.dalritix.android.equipment.viewmodel.EquipmentViewModel;
import com.dalritix.android.mng.application.fragment.AppItemHolder;
import com.dalritix.android.mng.application.fragment.AppCreate;
import com.dalritix.android.mng.application.fragment.AppList;
import com.dalritix.android.mng.building.fragment.BuildingItem;
import com.dalritix.android.mng.building.fragment.NavBuilding;
import com.dalritix.android.mng.mix.fragments.Equipment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** M7 buildings and the building card, M8 equipment by QR and an application created from it. */
@RunWith(RobolectricTestRunner.class)
public class MngBuildingEquipmentTest extends MngTestSupport {

    /** Starts the manager shell and opens the buildings screen from the drawer. */
    private NavBuilding openBuildings() {
        startShell();
        waitForScreen(AppList.class);
        drawer(R.id.nav_mng_building_list);
        return waitForScreen(NavBuilding.class);
    }

    @Test
    public void buildingListsOpenTheBuildingCardWithItsTabs() {
        NavBuilding buildings = openBuildings();

        // Page 0 of the pager lists the manager's own buildings and page 1 lists the partners'
        // buildings.
        RecyclerView mine = page(buildings, R.id.viewPager, 0).findViewById(R.id.recyclerView);
        waitFor("my buildings", () -> count(mine) > 0);
        RecyclerView partners = page(buildings, R.id.viewPager, 1).findViewById(R.id.recyclerView);
        waitFor("partner buildings", () -> count(partners) > 0);

        // The page 0 list is looked up again and its first row is tapped.
        clickRow(page(buildings, R.id.viewPager, 0).findViewById(R.id.recyclerView), 0);
        BuildingItem card = waitForScreen(BuildingItem.class);
        View info = page(card, R.id.viewPager, 0);
        waitFor("building info", () -> !text(info, R.id.tvName).isEmpty());
        // The building id is found by the name the card shows, then used to count its equipment
        // and applications in the stub.
        long id = server.buildings().stream().filter(b -> b.name.equals(text(info, R.id.tvName))).findFirst().get().id;
        RecyclerView equipment = page(card, R.id.viewPager, 1).findViewById(R.id.recyclerView);
        long equipmentCount = server.equipment().stream().filter(e -> e.buildingId == id).count();
        waitFor("equipment list", () -> count(equipment) == equipmentCount);
        RecyclerView applications = page(card, R.id.viewPager, 2).findViewById(R.id.recyclerView);
        // The null check comes first because buildingId is boxed; applications with no building
        // are left out.
        long appCount = server.applications().stream().filter(a -> a.buildingId != null && a.buildingId == id).count();
        waitFor("application list", () -> count(applications) == appCount);
    }

    @Test
    public void buildingScreensInTheBackStackLetGoOfTheirListsAndShowThemAgainOnReturn() {
        NavBuilding buildings = openBuildings();
        RecyclerView mine = page(buildings, R.id.viewPager, 0).findViewById(R.id.recyclerView);
        waitFor("my buildings", () -> count(mine) > 0);
        clickRow(mine, 0);
        BuildingItem card = waitForScreen(BuildingItem.class);
        View info = page(card, R.id.viewPager, 0);
        waitFor("building info", () -> !text(info, R.id.tvName).isEmpty());
        long id = server.buildings().stream().filter(b -> b.name.equals(text(info, R.id.tvName))).findFirst().get().id;
        long equipmentCount = server.equipment().stream().filter(e -> e.buildingId == id).count();
        RecyclerView equipment = page(card, R.id.viewPager, 1).findViewById(R.id.recyclerView);
        waitFor("equipment list", () -> count(equipment) == equipmentCount);
        RecyclerView applications = page(card, R.id.viewPager, 2).findViewById(R.id.recyclerView);
        // Here it is enough that some rows are shown.
        waitFor("application list", () -> count(applications) > 0);

        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, so
        // this finds the fragment of tab 0.
        Fragment infoTab = card.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        ViewModelProvider shell = new ViewModelProvider(activity);
        // Keys and owners must match those the screens use; otherwise ViewModelProvider would hand
        // back fresh view models that had no observers to begin with.
        List<LiveData<?>> lists = Arrays.asList(
                shell.get("TabBuildingList0", BuildingListViewModel.class).getBuildings(),
                new ViewModelProvider(infoTab).get("TabBuildingInfo" + id, BuildingInfoViewModel.class).getBuilding(),
                shell.get("TabEquipmentList" + id + "_0", EquipmentViewModel.class).getEquipmentLiveData(),
                shell.get("TabAppList" + id + "_0", ApplicationListViewModel.class).getApplications());

        // An application opened from here keeps the list and the card in the back stack, without
        // their views; each return builds the views again.
        activity.openScreen("AppItemHolder", AppItemHolder.createArguments(2L));
        waitForScreen(AppItemHolder.class);
        for (LiveData<?> list : lists) {
            // No observer on any of the four means the list screen, the card and its info tab all
            // stopped observing when their views went.
            assertFalse(list.hasObservers());
        }
        // Back returns to the card, which must rebuild its equipment tab and show the same count
        // again.
        activity.onBackPressed();
        BuildingItem again = waitForScreen(BuildingItem.class);
        RecyclerView equipmentAgain = page(again, R.id.viewPager, 1).findViewById(R.id.recyclerView);
        waitFor("equipment list again", () -> count(equipmentAgain) == equipmentCount);
    }

    @Test
    public void buildingOpenedAsAPartnersAsksForThePartnerListsOfTheSameBuilding() {
        startShell();
        waitForScreen(AppList.class);
        // The second argument picks the list type: 0 opens building 1 as the manager's own, and 1
        // opens it as a partner's.
        activity.openScreen("BuildingItem", BuildingItem.createArguments(1L, 0));
        BuildingItem mine = waitForScreen(BuildingItem.class);
        RecyclerView myEquipment = page(mine, R.id.viewPager, 1).findViewById(R.id.recyclerView);
        waitFor("my equipment", () -> count(myEquipment) > 0);
        page(mine, R.id.viewPager, 2);

        // Building 1 is the manager's own, so its partner lists are empty.
        activity.openScreen("BuildingItem", BuildingItem.createArguments(1L, 1));
        // This waitFor returns its value once that value is non-null: the new card has to be a
        // different instance from mine and have its view built.
        BuildingItem partner = waitFor(() -> screen() != mine && screen() instanceof BuildingItem
                && screen().getView() != null ? (BuildingItem) screen() : null);
        RecyclerView equipment = page(partner, R.id.viewPager, 1).findViewById(R.id.recyclerView);
        RecyclerView applications = page(partner, R.id.viewPager, 2).findViewById(R.id.recyclerView);
        // Two requests with list_type=partner for building 1, one for each tab, show that the
        // partner card asked for partner lists.
        waitFor("partner lists", () -> requests("list_type=partner&building_id=1").size() == 2);
        assertEquals(0, count(equipment));
        assertEquals(0, count(applications));
    }

    @Test
    public void scannedEquipmentOpensItsScreenAndCreatesAnApplicationFromIt() {
        // Granted up front so that the scanner may use the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        startShell();
        waitForScreen(AppList.class);
        drawer(R.id.nav_mng_scan_qr);

        // The drawer item starts QRScanner for a result; its intent is used both to build the
        // scanner and to hand its answer back.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QRScanner.class.getName(), scan.intent.getComponent().getClassName());
        ActivityController<QRScanner> scanner = Robolectric.buildActivity(QRScanner.class, scan.intent).setup();
        ((CodeScannerView) scanner.get().findViewById(R.id.scanner_view)).decode("EQ-0001");
        // The scanner finishes after the decode, and by then its result intent is set.
        waitFor("scan result", () -> scanner.get().isFinishing());
        Intent result = shadowOf(scanner.get()).getResultIntent();
        // Delivering the result to the shell opens the equipment screen for EQ-0001.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, result);

        Equipment equipment = waitForScreen(Equipment.class);
        // Page 0 holds the equipment's applications and page 1 its info.
        RecyclerView apps = page(equipment, R.id.viewPager, 0).findViewById(R.id.list1);
        waitFor("equipment applications", () -> count(apps) == 1); // application 1 is on EQ-0001
        View info = page(equipment, R.id.viewPager, 1);
        assertEquals("Главный распределительный щит ГРЩ-1", text(info, R.id.txtName));

        menu(activity, R.id.mng_option_create_app);
        // Creating from the equipment screen preselects its building, the equipment and the break
        // object, and shows the equipment field.
        View form = waitForScreen(AppCreate.class).getView();
        waitFor("preselected", () -> text(form, R.id.acBuilding).equals("БЦ «Северный»")
                && text(form, R.id.acEquipment).equals("Главный распределительный щит ГРЩ-1"));
        assertEquals("Оборудование", text(form, R.id.acBreakObject));
        assertEquals(View.VISIBLE, form.findViewById(R.id.acEquipmentLayout).getVisibility());
        // The scanner was built apart from the shell, so its controller is destroyed here.
        scanner.destroy();
    }

    /** A pull to refresh while the first page is still loading: the list holds that page once. */
    @Test
    public void refreshingWhileAPageLoadsShowsEachRowOnce() {
        // No screen is involved: the view models are built from the application and the arguments
        // as they stand, then each is reset or reloaded while its first load is still pending.
        android.app.Application app = RuntimeEnvironment.getApplication();
        BuildingListViewModel buildings = new BuildingListViewModel(app, 0);
        EquipmentViewModel equipment = new EquipmentViewModel(app, 1, 0);
        ApplicationListViewModel applications = new ApplicationListViewModel(app, 1, 0);
        buildings.reset();
        equipment.reload();
        applications.reset();

        long start = System.currentTimeMillis();
        // Waits 1.5 seconds of wall time so that both the first load and the refresh can answer;
        // the lists are then read once.
        waitFor("the answers", () -> System.currentTimeMillis() - start > 1500);
        List<com.dalritix.android.buildings.model.Building> mine = buildings.getBuildings().getValue();
        assertFalse(mine.isEmpty());
        // Equal distinct and total counts mean no building appears twice, as it would if rows from
        // the first load and the refresh were both kept.
        assertEquals(mine.stream().map(b -> b.getId()).distinct().count(), mine.size());
        // Equipment and applications for building 1 must match the stub's counts exactly, not
        // twice over.
        assertEquals(server.equipment().stream().filter(e -> e.buildingId == 1).count(), equipment.getEquipmentLiveData().getValue().size());
        assertEquals(server.applications().stream().filter(a -> a.buildingId != null && a.buildingId == 1).count(),
                applications.getApplications().getValue().size());
    }
}
